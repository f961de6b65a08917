/*
 * Three read-only strings for the home screen (clock time, weekday name and date), each built from
 * a fresh Date or Calendar.
 */
package com.ixbevo.bracelet.utils

import com.zallalia.logger.utils.DateHelper
import java.util.Calendar
import java.util.Date

/**
 * 首页的时间、星期和日期，每次读取都取当前时间。
 */
object DateTimeHelper {
    val time: String
        get() = DateHelper.getDateTime(Date(), "HH:mm")

    /**
     * DAY_OF_WEEK runs 1 (Sunday) to 7, so Wednesday gives 4 and index 3, "星期三".
     */
    val week: String
        get() = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")[
            Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]

    val date: String
        get() = DateHelper.getDateTime(Date(), "yyyy-MM-dd")
}
