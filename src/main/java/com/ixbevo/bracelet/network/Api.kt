/*
 * Builds Retrofit clients and wraps each backend call so that callers pass a completion lambda and
 * receive a Result. The companion's init block creates the fixed-host string client. setHost must
 * run before any other endpoint method, because it assigns the lateinit service and uploadService
 * those methods use. Each endpoint builds an Observable from the interface and hands it to
 * request, which runs it on the io scheduler and delivers either the unwrapped PPResponse data or
 * a mapped error on the main thread. uploadLog finds and zips log files on a one-thread executor,
 * then posts the upload back through the shared Handler.
 */
package com.ixbevo.bracelet.network

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.util.Log
import com.zallalia.logger.extension.showToast
import com.zallalia.logger.extension.startNewActivity
import com.zallalia.logger.network.APIException
import com.zallalia.logger.network.ApiClientFactory
import com.zallalia.logger.network.RequestInterceptor
import com.zallalia.logger.network.ResponseSubscriber
import com.zallalia.logger.utils.DateHelper
import com.zallalia.logger.utils.ZipUtil
import com.google.gson.JsonObject
import com.ixbevo.bracelet.BraceletApplication
import com.ixbevo.bracelet.data_model.PPConfig
import com.ixbevo.bracelet.data_model.PPResponse
import com.ixbevo.bracelet.data_model.TimeModel
import com.ixbevo.bracelet.data_model.TokenResult
import com.ixbevo.bracelet.data_model.UpdateModel
import com.ixbevo.bracelet.view.activity.login.LoginActivity
import com.ixbevo.bracelet.view.dialog.UpdateDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.apache.http.conn.ConnectTimeoutException
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Has no instance state; every client, helper and call lives in the companion object.
 */
class Api {

    companion object {

        /**
         * Built in init for a fixed base URL and used only by sendFeiShu, which supplies its own
         * full URL.
         */
        private val htmlService: IBaiduApi
        /**
         * Assigned only in setHost; calling an endpoint before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var service: IApi
        /**
         * Created with the no-argument constructor in the companion init, so it binds to the
         * looper of whichever thread first touches Api, and it throws there if that thread has
         * none.
         */
        private val handler: Handler

        /**
         * Uses the same base URL as service, but its client has no PPRequestInterceptor, so log
         * uploads skip whatever that interceptor adds.
         */
        private lateinit var uploadService: IApi

        init {
            // The scalars converter reads and writes bodies as plain strings, which matches the
            // Observable<String> that stringRequest consumes.
            val cf: Converter.Factory = ScalarsConverterFactory.create()

            // Registered as a network interceptor, so it logs requests as they are sent, after
            // RequestInterceptor has run; the second level assignment wins, so full bodies are
            // logged.
            val logInterceptor = HttpLoggingInterceptor()
            logInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
            logInterceptor.level = HttpLoggingInterceptor.Level.BODY

            // newBuilder shares the base client's connection pool and dispatcher, while the
            // interceptors and the 30-second timeouts added here apply only to this derived
            // client.
            val builder = ApiClientFactory.okHttpClient.newBuilder()
            builder.addInterceptor(RequestInterceptor())
            builder.addNetworkInterceptor(logInterceptor)
            builder.connectTimeout(30, TimeUnit.SECONDS)
            builder.readTimeout(30, TimeUnit.SECONDS)
            builder.writeTimeout(30, TimeUnit.SECONDS)
            builder.callTimeout(30, TimeUnit.SECONDS)

            val retrofit = Retrofit.Builder()
                .addConverterFactory(cf)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .baseUrl("https://www.abc.com")
                .build()

            htmlService = retrofit.create(IBaiduApi::class.java)
            handler = Handler()
        }

        // 上传日志的线程池
        private val threadPoolExecutor = ThreadPoolExecutor(
            1, // corePoolSize
            1, // maximumPoolSize
            1, // keepAliveTime
            TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(1) // 工作队列
        )

        /**
         * Rebuilds both clients for url, and calling it again replaces them, so later calls go to
         * the new host while requests already subscribed keep the old client. Retrofit rejects a
         * url that is not absolute, or one with a path that does not end in '/'.
         */
        fun setHost(url: String) {
            // The same converter factory backs both clients, so uploads and normal calls decode to
            // the PPResponse type that request expects.
            val cf: Converter.Factory = PPResponseConvertFactory.create()

            val builder = PPApiClientFactory.okHttpClient.newBuilder()
            builder.addInterceptor(PPRequestInterceptor())
            builder.connectTimeout(30, TimeUnit.SECONDS)
            builder.readTimeout(30, TimeUnit.SECONDS)
            builder.writeTimeout(30, TimeUnit.SECONDS)
            builder.callTimeout(30, TimeUnit.SECONDS)

            val retrofit = Retrofit.Builder()
                .addConverterFactory(cf)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .baseUrl(url)
                .build()

            service = retrofit.create(IApi::class.java)

            // 特殊的上传日志接口
            val uploadCf: Converter.Factory = PPResponseConvertFactory.create()

            // No interceptor is added to this builder, which is the only difference from the main
            // client above.
            val uploadBuilder = PPApiClientFactory.okHttpClient.newBuilder()
            uploadBuilder.connectTimeout(30, TimeUnit.SECONDS)
            uploadBuilder.readTimeout(30, TimeUnit.SECONDS)
            uploadBuilder.writeTimeout(30, TimeUnit.SECONDS)
            uploadBuilder.callTimeout(30, TimeUnit.SECONDS)

            val uploadRetrofit = Retrofit.Builder()
                .addConverterFactory(uploadCf)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(uploadBuilder.build())
                .baseUrl(url)
                .build()

            uploadService = uploadRetrofit.create(IApi::class.java)
        }

        /**
         * context is forwarded through request to PPResponseSubscriber, and completed receives the
         * data field of the token response.
         */
        fun token(
            userName: String,
            password: String,
            context: Context?,
            completed: (Result<TokenResult>) -> Unit,
        ) {
            val observable = service.token(userName, password)
            request(observable, completed, context)
        }

        /**
         * No context is passed here, so the subscriber gets null.
         */
        fun time(completed: (Result<TimeModel>) -> Unit) {
            val observable = service.time()
            request(observable, completed)
        }

        /**
         * Compares the server version with the literal 1.1.6 one part at a time, treating missing
         * or non-numeric parts as 0. A higher first or second part makes the update forced, and a
         * higher third part only offers it. For example, server 1.2.0 gives 1 < 2 in the second
         * part, so isUpdate and isForce are both true; 1.1.7 gives 6 < 7, an optional update;
         * 1.1.6 or 1.0.9 needs no update. An empty download_url skips the comparison entirely.
         */
        fun checkUpdate(context: Activity, showLoading: Boolean = false)
        {
            val observable = service.version()
            // Only success is handled; failures reach only PPResponseSubscriber's own error
            // handling.
            val completed: (Result<UpdateModel>) -> Unit = {
                it.onSuccess { model ->
                    val currentVersion = "1.1.6".split(".")
                    val version = model.version.split(".")
                    // 是否需要更新
                    var isUpdate = false
                    // 是否强制更新
                    model.isForce = false
                    // 检查下载地址
                    if (model.download_url.isNotEmpty()) {
                        // 第一位是否更新
                        val currentVersion1 = currentVersion.getOrNull(0)?.toIntOrNull() ?: 0
                        val version1 = version.getOrNull(0)?.toIntOrNull() ?: 0
                        if (currentVersion1 < version1) {
                            isUpdate = true
                            model.isForce = true
                        }
                        else if (currentVersion1 == version1) {
                            // 第二位是否更新
                            val currentVersion2 = currentVersion.getOrNull(1)?.toIntOrNull() ?: 0
                            val version2 = version.getOrNull(1)?.toIntOrNull() ?: 0
                            if (currentVersion2 < version2) {
                                isUpdate = true
                                model.isForce = true
                            }
                            else if (currentVersion2 == version2) {
                                // 第三位是否更新
                                val currentVersion3 = currentVersion.getOrNull(2)?.toIntOrNull() ?: 0
                                val version3 = version.getOrNull(2)?.toIntOrNull() ?: 0
                                if (currentVersion3 < version3) {
                                    isUpdate = true
                                }
                            }
                        }
                    }

                    // isForce is set on the same model instance that the dialog builder receives,
                    // so the dialog sees it.
                    if (isUpdate) {
                        // The trailing lambda given to the builder is empty, so nothing runs
                        // through it here.
                        val builder = UpdateDialog.Builder(context, model) {
                        }
                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        if (showLoading) {
                            // The toast appears only on a check the user started; a silent check
                            // says nothing when the app is up to date.
                            context.showToast("无需更新")
                        }
                    }
                }
            }
            // Without showLoading the subscriber gets no context, so a background check is not
            // tied to the activity.
            request(observable, completed, if (showLoading) context else null)
        }

        /**
         * contents and type are passed through unchanged, and completed gets the response data as
         * a String.
         */
        fun borrow(
            contents: String,
            type: String,
            context: Context?,
            completed: (Result<String>) -> Unit,
        ) {
            val observable = service.borrow(contents, type)
            request(observable, completed, context)
        }

        /**
         * Pairs card_no with checkId; completed gets whatever the data field holds, typed as Any?
         * so it may be null.
         */
        fun borrowCallback(
            card_no: String,
            checkId: String,
            completed: (Result<Any?>) -> Unit,
        ) {
            val observable = service.borrowCallback(card_no, checkId)
            request(observable, completed)
        }

        /**
         * Sends only card_no; the data field arrives as a String.
         */
        fun back(
            card_no: String,
            completed: (Result<String>) -> Unit,
        ) {
            val observable = service.back(card_no)
            request(observable, completed)
        }

        /**
         * Mirrors borrowCallback for the return flow, with the same parameters and result type.
         */
        fun backCallback(
            card_no: String,
            checkId: String,
            completed: (Result<Any?>) -> Unit,
        ) {
            val observable = service.backCallback(card_no, checkId)
            request(observable, completed)
        }

        /**
         * Delivers the data field decoded as PPConfig.
         */
        fun config(completed: (Result<PPConfig>) -> Unit) {
            val observable = service.config()
            request(observable, completed)
        }

        /**
         * Adds machineKey to the given object in place and returns that same instance.
         */
        private fun generaJson(json: JsonObject): JsonObject {
            json.addProperty("machineKey", BraceletApplication.mac)
            return json
        }

        /**
         * Unlike request, it passes the raw response string through without unwrapping, and it has
         * no 40101 handling.
         */
        fun stringRequest(
            observable: Observable<String>,
            completed: (Result<String>) -> Unit,
            activity: Activity? = null,
        ) {
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<String>(activity) {

                    override fun onNext(response: String) {
                        completed(Result.success(response))
                    }

                    // completed runs before super.onError, so the caller receives the mapped error
                    // first.
                    override fun onError(e: Throwable) {
                        var subError: Throwable = e

                        // Timeout and unknown-host failures become APIException with code -1 and a
                        // readable message; every other error passes through unchanged.
                        if (subError is TimeoutException) {
                            subError = APIException(-1, "网络不稳定")
                        } else if (subError is ConnectTimeoutException) {
                            subError = APIException(-1, "连接超时")
                        } else if (subError is SocketTimeoutException) {
                            subError = APIException(-1, "请求超时")
                        } else if (subError is UnknownHostException) {
                            subError = APIException(-1, "网络已断开")
                        }
                        completed(Result.failure(subError))
                        super.onError(subError)
                    }
                })
        }

        /**
         * Used only by request; it pairs the caller's lambda with PPResponseSubscriber's activity
         * and error-display arguments.
         */
        private fun <T> getResponseSubscriber(
            completed: (Result<T>) -> Unit,
            activity: Context? = null,
            isShowError: Boolean = true,
        ): PPResponseSubscriber<PPResponse<T>> {
            return object : PPResponseSubscriber<PPResponse<T>>(activity, isShowError) {

                override fun onNext(response: PPResponse<T>) {
                    // The cast to T is unchecked because T is erased, so a wrong or null data
                    // field only surfaces where the caller uses the value.
                    completed(Result.success(response.data as T))
                }

                /**
                 * The mapped error, not the original, goes both to completed and to the parent's
                 * onError.
                 */
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var subError: Throwable = e

                    if (subError is TimeoutException) {
                        subError = APIException(-1, "网络不稳定")
                    } else if (subError is ConnectTimeoutException) {
                        subError = APIException(-1, "连接超时")
                    } else if (subError is SocketTimeoutException) {
                        subError = APIException(-1, "请求超时")
                    } else if (subError is UnknownHostException) {
                        subError = APIException(-1, "网络已断开")
                    } else if (subError is APIException) {
                        // 40101 opens the login screen from the top activity (an application context
                        // needs FLAG_ACTIVITY_NEW_TASK), and the error is still passed to completed as
                        // a failure.
                        if (subError.code == 40101) {
                            // 去登录页面
                            val context = BraceletApplication.application.topActivity ?: BraceletApplication.context
                            context.startNewActivity(LoginActivity::class.java)
                        }
                    }
                    // Runs for every error, including 40101 after the login screen has been
                    // started.
                    completed(Result.failure(subError))
                    super.onError(subError)
                }
            }
        }

        /**
         * Every endpoint method funnels through here, and the subscription starts at once. No
         * caller in this class passes isShowError, so it stays true.
         */
        private fun <T> request(
            observable: Observable<PPResponse<T>>,
            completed: (Result<T>) -> Unit,
            activity: Context? = null,
            isShowError: Boolean = true,
        ) {
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getResponseSubscriber(completed, activity, isShowError))
        }

        /**
         * Builds a JSON message whose msg_type is text and whose content object holds the prefixed
         * text, then sends it with a no-op completion, so failures are seen only by
         * ResponseSubscriber.
         */
        fun sendFeiShu(text: String) {
            val sendData = JsonObject()
            sendData.addProperty("msg_type", "text")
            val sendContent = JsonObject()
            sendContent.addProperty("text", "** Android储物柜 消息 **\n内容：$text")
            sendData.add("content", sendContent)

            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val body =
                RequestBody.create(
                    mediaType,
                    sendData.toString()
                )

            // 飞书机器人群
            val url = "https://open.feishu.cn/open-apis/bot/v2/hook/YOUR_HOOK_ID"

            // Goes through htmlService because the reply is read as a plain string rather than a
            // PPResponse.
            val observable = htmlService.sendQywx(url, body)
            stringRequest(observable, { /* 不需要处理 */ }, null)
        }

        /*
            上传LocalLoger文件夹下指定日期的日志文件
            date: 日志日期（yyyyMMdd），为空时取当天
            completed: 回调
         */
        fun uploadLog(
            date: String?,
            context: Context,
            completed: (Result<Any?>) -> Unit,
        ) {
            // The pool has one thread, so this turns away a call while an earlier call's file work
            // is running. That work ends at handler.post, so the earlier network upload may still
            // be running when a new call passes this check.
            if (threadPoolExecutor.activeCount > 0) {
                completed(Result.failure(Exception("正在上传中，请稍后重试")))
                return
            }

            // From here on the code runs on the pool thread, so early failures call completed off
            // the main thread; only the upload outcome arrives on the main thread, through
            // request.
            threadPoolExecutor.execute {
                try {
                    // 1. 确定日志日期
                    val dateToUpload = date?.ifEmpty { null } ?: DateHelper.getDateTime(Date(), "yyyyMMdd") // 默认为当前日期
                    // 2. 根据API版本构建日志文件夹的完整路径
                    val logDirPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        "${context.getExternalFilesDir(null)?.absolutePath}/LocalLoger/"
                    } else {
                        // Falls back to the app-specific folder if building the shared external
                        // storage path throws.
                        try {
                            "${Environment.getExternalStorageDirectory().absolutePath}/LocalLoger/"
                        } catch (e: Exception) {
                            "${context.getExternalFilesDir(null)?.absolutePath}/LocalLoger/"
                        }
                    }
                    val logDirectory = File(logDirPath)
                    // 检查目录是否存在
                    if (!logDirectory.exists()) {
                        // A directory created here starts empty, so the next step then fails with
                        // the not-found message.
                        if (!logDirectory.mkdirs()) {
                            completed(Result.failure(Exception("无法创建日志目录")))
                            return@execute
                        }
                    }

                    // 3. 过滤日志文件
                    val logFiles: Array<File>? = logDirectory.listFiles { _, name ->
                        name != null && name.contains(dateToUpload)
                    }
                    // A file matches when its name contains the date string anywhere. listFiles
                    // returns null if the directory cannot be listed, and that case is also
                    // reported as not found.
                    if (logFiles.isNullOrEmpty()) {
                        completed(Result.failure(Exception("未找到 $dateToUpload 的日志文件")))
                        return@execute
                    }
                    // 4. 确定要上传的单个文件
                    var fileToUpload: File
                    try {
                        // Several matches are zipped into the same folder as <date>.zip; a single
                        // match is sent as it is.
                        if (logFiles.size > 1) {
                            // 多个文件，压缩所有日志文件
                            // 压缩文件路径
                            val zipFileName = "$dateToUpload.zip"
                            val zipPath = "$logDirPath$zipFileName"
                            try {
                                ZipUtil().zip(logFiles.toList(), zipPath)
                                // 确保压缩文件创建成功
                                val zipFile = File(zipPath)
                                // A missing or zero-length archive counts as a failed compression.
                                if (zipFile.exists() && zipFile.length() > 0) {
                                    fileToUpload = zipFile
                                } else {
                                    throw IOException("压缩文件创建失败")
                                }
                            } catch (e: Exception) {
                                throw Exception("压缩日志文件失败: ${e.message}")
                            }
                        } else {
                            // 只有一个文件
                            fileToUpload = logFiles.first()
                        }
                    } catch (e: Exception) {
                        // A zip failure ends up with both message prefixes, because the inner
                        // catch wraps it once and this catch wraps it again.
                        completed(Result.failure(Exception("处理日志文件失败: ${e.message}")))
                        return@execute
                    }

                    // 5. 验证最终文件存在且可读
                    if (!fileToUpload.exists() || !fileToUpload.canRead()) {
                        completed(Result.failure(Exception("无法读取日志文件：${fileToUpload.path}")))
                        return@execute
                    }

                    val serverStorageFolder = "android_log/${BraceletApplication.mac}/ppbracelet/"

                    val currentTime = Date().time
                    val serverStoragePath = "$serverStorageFolder${currentTime}/${fileToUpload.name}"

                    try {
                        val logDateFormatted = try {
                            // Input in yyyyMMdd form is reshaped to yyyy-MM-dd by slicing at 4, 6
                            // and 8. Input shorter than eight characters uses today's date, and
                            // any characters past the eighth are dropped.
                            if (dateToUpload.length >= 8) {
                                "${dateToUpload.substring(0, 4)}-${dateToUpload.substring(4, 6)}-${dateToUpload.substring(6, 8)}"
                            } else {
                                // Fallback to current date if format is unexpected
                                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                            }
                        } catch (e: Exception) {
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                        }

                        // 6. 创建Multipart请求体
                        val requestBody = fileToUpload.asRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        )
                        // The file part's filename is always the literal log_file, so the server
                        // never sees the real log or .zip name. request_time is in epoch seconds
                        // because the milliseconds are divided by 1000, and a null mac is sent as
                        // an empty string.
                        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("log_file", "log_file", requestBody)
                            .addFormDataPart("log_date", logDateFormatted)
                            .addFormDataPart("request_id", UUID.randomUUID().toString())
                            .addFormDataPart("mac", BraceletApplication.mac ?: "")
                            .addFormDataPart("request_time", (System.currentTimeMillis() / 1000).toString())
                            .build()

                        // 7. 发送网络请求
                        handler.post {
                            // Posting to handler moves subscription onto the handler's thread, and
                            // the pool thread finishes right after this. Both branches delete only
                            // a temporary .zip before reporting, so a single uncompressed log file
                            // is kept, and the success branch passes result on unchanged.
                            request(uploadService.logUpload(multipartBody.parts.toMutableList()), { result ->
                                    result.onFailure { e ->
                                        // 删除可能创建的临时zip文件
                                        if (fileToUpload.name.endsWith(".zip", ignoreCase = true)) {
                                            try { fileToUpload.delete() } catch (delEx: Exception) { Log.w("LogUploader", "删除临时压缩文件失败: ${delEx.message}") }
                                        }
                                        completed(Result.failure(Exception("上传失败: ${e.message}")))
                                    }.onSuccess {
                                        // 上传成功后也删除临时zip文件
                                        if (fileToUpload.name.endsWith(".zip", ignoreCase = true)) {
                                            try { fileToUpload.delete() } catch (delEx: Exception) { Log.w("LogUploader", "删除临时压缩文件失败: ${delEx.message}") }
                                        }
                                        completed(result)
                                    }
                                }, context
                            )
                        }
                    } catch (e: Exception) {
                        // Reached if building the date, the body or the post throws; only a
                        // generated .zip is removed.
                        if (fileToUpload.name.endsWith(".zip", ignoreCase = true)) {
                            try { fileToUpload.delete() } catch (delEx: Exception) { Log.w("LogUploader", "删除临时压缩文件失败: ${delEx.message}") }
                        }
                        completed(Result.failure(Exception("创建上传请求失败: ${e.message}")))
                    }
                } catch (e: Exception) {
                    // Catches anything outside the inner try blocks, such as an exception from
                    // creating or listing the log directory, and reports it with this prefix.
                    completed(Result.failure(Exception("日志上传过程发生错误: ${e.message}")))
                }
            }
        }
    }
}
