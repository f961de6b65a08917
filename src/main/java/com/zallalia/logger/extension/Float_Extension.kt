/*
 * Formats money amounts as strings with at most two decimals or none, dropping trailing zeros, so
 * 3.0 gives "3".
 */
package com.zallalia.logger.extension

import java.math.RoundingMode
import java.text.DecimalFormat

fun Float.toMoney(): String {
    val decimalFormat = DecimalFormat("#.##")// 最多保留2位小数,不补0
    decimalFormat.roundingMode = RoundingMode.HALF_UP // 四舍五入
    return decimalFormat.format(this)// format 返回的是字符串
}

fun Double.toMoney(): String{
    return DecimalFormat("#.##").apply { roundingMode = RoundingMode.HALF_UP }.format(this)
}

fun Float.toMoneyFull(): String {
    val decimalFormat = DecimalFormat("#")// 取整,使用默认的 HALF_EVEN 舍入
    return decimalFormat.format(this)
}

/**
 * HALF_EVEN, so 2.5 gives "2" and 3.5 gives "4".
 */
fun Double.toMoneyFull(): String{
    return DecimalFormat("#").format(this)
}

/**
 * Unlike toMoney, this keeps DecimalFormat's default HALF_EVEN rounding before adding the ¥ sign.
 */
fun Float.toMoneyDisplay(): String{
    return "¥" + DecimalFormat("#.##").format(this)
}

fun Double.toMoneyDisplay(): String{
    return "¥" + DecimalFormat("#.##").format(this)
}
