/*
 * Parses and formats dates with SimpleDateFormat, building a new formatter on each call. Each
 * overload with fewer arguments fills in the current time or a fixed pattern, then delegates to
 * getDateTime(date, format) or strToDate(str, format).
 */
package com.zallalia.logger.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateHelper {

    @Throws(ParseException::class)
    fun strToDate(str: String): Date? {
        return strToDate(str, "yyyy-MM-dd")
    }

    @Throws(ParseException::class)
    fun strToDate(str: String, format: String): Date? {
        return SimpleDateFormat(format).parse(str)
    }

    fun getDateTime(date: Date): String {
        return getDateTime(date, "yyyy-MM-dd HH:mm:ss")
    }

    fun getDateTime(): String {
        // Unlike getDateTime(date), this pattern drops the seconds.
        return getDateTime(Date(), "yyyy-MM-dd HH:mm")
    }

    fun getTime(): String {
        return getTime(Date())
    }

    fun getTime(date: Date): String {
        return getDateTime(date, "HH:mm")
    }

    fun getDateTime(date: Date, format: String): String {
        val sdf = SimpleDateFormat(format)
        return sdf.format(date)
    }

    fun getDate(): String {
        return getDate(Date())
    }

    fun getDate(date: Date): String {
        return getDateTime(date, "yyyy-MM-dd")
    }

    /**
     * 通过date返回当天剩余秒数
     */
    fun getRemainSecondsOneDay(): Int {
        val date = Date()
        // Uses the deprecated local-time getters; at 23:00:00 it returns 86400 - 82800 = 3600.
        return 86400 - (date.hours * 60 * 60 + date.minutes * 60 + date.seconds)
    }
}
