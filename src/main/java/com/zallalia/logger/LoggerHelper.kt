package com.zallalia.logger

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import com.zallalia.logger.network.LoggerApi
import com.zallalia.logger.network.NetHelper
import com.zallalia.logger.utils.DateHelper
import com.zallalia.logger.utils.ZipUtil
import java.io.File
import java.util.Date

object LoggerHelper {
    /**
     * Set once at app start. Until then write skips the file.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context

    /**
     * The folder that Api.uploadLog reads. The day's file in it is named yyyyMMdd.log.
     */
    private fun logDir(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            "${context.getExternalFilesDir(null)?.absolutePath}/LocalLoger/"
        } else {
            "${Environment.getExternalStorageDirectory().absolutePath}/LocalLoger/"
        }

    /**
     * Appends the text, after its time, to the day's file. Callers on any thread share the file.
     */
    @Synchronized
    fun write(text: String) {
        if (!::context.isInitialized) return
        try {
            val dir = File(logDir()).apply { mkdirs() }
            val now = Date()
            File(dir, DateHelper.getDateTime(now, "yyyyMMdd") + ".log")
                .appendText("${DateHelper.getDateTime(now, "yyyy-MM-dd HH:mm:ss")} $text\n")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uploads the files of the given day (yyyyMMdd), zipped when there are several, and completes
     * with the address the log server gives for the stored file.
     */
    fun upload(appName: String, date: String, completed: (Result<String>) -> Unit) {
        val files = File(logDir()).listFiles { _, name -> name.contains(date) }
        if (files.isNullOrEmpty()) {
            completed(Result.failure(Exception("未找到 $date 的日志文件")))
            return
        }
        var file = files.first()
        try {
            if (files.size > 1) {
                file = File(context.cacheDir, "$date.zip")
                ZipUtil().zip(files.toList(), file.absolutePath)
            }
        } catch (e: Exception) {
            completed(Result.failure(Exception("压缩日志文件失败: ${e.message}")))
            return
        }
        val device = NetHelper.getLocalMac(context).replace(":", "")
        LoggerApi.fileUpload("$appName/$device/$date/${file.name}", file, null, completed)
    }
}
