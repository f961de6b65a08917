package com.ixbevo.bracelet.utils

import com.zallalia.logger.LoggerHelper
import java.io.File
import java.io.IOException

/**
 * The IR fill light beside the face cameras, switched through its GPIO value file. The pin is
 * exported by the board, not here; where the file is missing the switch is only logged.
 */
object GPIOHelper {
    // 红外补光灯接在 GPIO 33 上
    var valueFile = File("/sys/class/gpio/gpio33/value")

    fun cameraRedOn() = write("1")

    fun cameraRedOff() = write("0")

    private fun write(value: String) {
        try {
            valueFile.writeText(value)
        } catch (e: IOException) {
            LoggerHelper.write("补光灯 ${valueFile.path} 写入 $value 失败: ${e.message}")
        }
    }
}
