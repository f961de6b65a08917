/*
 * Parses date strings into Calendar or Date and checks mobile number format, returning null
 * instead of throwing on bad input.
 */
package com.zallalia.logger.extension

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

fun String.toCalendar() : Calendar?{
    try {
        // Uses a fixed yyyy-MM-dd pattern in the default locale and time zone.
        val date = with(SimpleDateFormat("yyyy-MM-dd")) {
            parse(this@toCalendar)
        } ?: return null

        return Calendar.getInstance()?.apply {
            time = date
        }
    }catch (e: Exception){
        return null
    }
}

fun String.toDate(): Date? {
    return this.toDate("yyyy-MM-dd HH:mm:ss")
}

fun String.toDate(format: String): Date? {
    return try {
        with(SimpleDateFormat(format)) {
            parse(this@toDate) ?: return null
        }
    }catch (e: Exception){
        null
    }
}

fun String.isMobile(): Boolean{
    // Matches exactly eleven digits that start with 1 followed by a digit from 3 to 9.
    return Pattern.compile("^(1[3-9])\\d{9}\$").matcher(this).matches()
}
