/*
 * Runs a command through the Java runtime and prints its standard output; reboot sends a fixed
 * command the same way.
 */
package com.zallalia.logger.utils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object CMDHelper {

    fun reboot() {
        shellExec("reboot");
    }

    fun shellExec(cmd: String) {
        val runtime = Runtime.getRuntime()
        try {
            val process = runtime.exec(cmd)
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            val stringBuffer = StringBuffer()
            var line: String? = null
            // Lines are appended with no separator, so output of several lines prints as one
            // run-on string.
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuffer.append(line)
            }
            bufferedReader.close()
            print(stringBuffer.toString())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
