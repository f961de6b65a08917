/*
 * Builds two Retrofit services over a shared OkHttp base client and runs their calls with RxJava,
 * reporting each outcome through a `Result` callback. `service` uses `XKCResponseConvertFactory`
 * for calls that return `BaseResponse`, and `htmlService` uses the scalars converter for calls
 * that return a raw `String`. The companion `init` points both services at the default host, and
 * `setHost` replaces both with services for another host. Public calls build an `Observable` and
 * pass it to `request` or `stringRequest`. Those subscribe on the io scheduler, deliver on the
 * Android main thread, and turn timeout and unknown-host errors into an `APIException` with code
 * -1 before the callback runs.
 */
package com.zallalia.logger.network

import android.app.Activity
import android.content.Context
import com.zallalia.logger.LoggerHelper
import com.zallalia.logger.model.BaseResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.Result
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.apache.http.conn.ConnectTimeoutException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class LoggerApi {
    companion object {

        /**
         * Base URL used only by `init`; `setHost` builds its URL from its own argument.
         */
        private const val host = "https://log-api.example"
        /**
         * Assigned in `init` before any companion member can run, and reassigned by each `setHost`
         * call.
         */
        private lateinit var service: ILoggerApi
        private lateinit var htmlService: IStringApi

        /**
         * An empty value makes `sendQywx` return without sending; otherwise it is passed as the
         * first argument to `htmlService.sendQywx`.
         */
        var qywxUrl: String = ""

        /**
         * Runs once, on first access to the companion, so both lateinit services exist before any
         * call uses them.
         */
        init {
            val factory = XKCResponseConvertFactory.create()

            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.HEADERS
            // The second assignment wins, so this interceptor logs headers and bodies.
            logging.level = HttpLoggingInterceptor.Level.BODY

            // `newBuilder` copies the base client's settings and adds to them;
            // `RequestInterceptor` runs as an application interceptor, before the network-level
            // logging interceptor.
            val okhttpclient = ApiClientFactory.okHttpClient.newBuilder().apply {
                addInterceptor(RequestInterceptor())
                addNetworkInterceptor(logging)
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)
                // `callTimeout` bounds the whole call, connect through body, at 30 seconds.
                callTimeout(30, TimeUnit.SECONDS)
            }.build()

            val retrofit = Retrofit.Builder().apply {
                addConverterFactory(factory)
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                client(okhttpclient)
                baseUrl(host)
            }.build()

            service = retrofit.create(ILoggerApi::class.java)

            /************************** html */

            val htmlFactory = ScalarsConverterFactory.create()

            val logging2 = HttpLoggingInterceptor()
            logging2.level = HttpLoggingInterceptor.Level.HEADERS
            logging2.level = HttpLoggingInterceptor.Level.BODY

            // Second client with the same interceptors and timeouts, built for the service whose
            // bodies are converted as plain strings.
            val okhttpclient2 = ApiClientFactory.okHttpClient.newBuilder().apply {
                addInterceptor(RequestInterceptor())
                addNetworkInterceptor(logging2)
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)
                callTimeout(30, TimeUnit.SECONDS)
            }.build()

            val htmlRetrofit = Retrofit.Builder().apply {
                addConverterFactory(htmlFactory)
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                client(okhttpclient2)
                baseUrl(host)
            }.build()
            htmlService = htmlRetrofit.create(IStringApi::class.java)
        }

        fun setHost(host: String) {
            val factory = XKCResponseConvertFactory.create()

            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.HEADERS
            logging.level = HttpLoggingInterceptor.Level.BODY

            val okhttpclient = ApiClientFactory.okHttpClient.newBuilder().apply {
                addInterceptor(RequestInterceptor())
                addNetworkInterceptor(logging)
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)
                callTimeout(30, TimeUnit.SECONDS)
            }.build()

            val retrofit = Retrofit.Builder().apply {
                addConverterFactory(factory)
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                client(okhttpclient)
                baseUrl("https://$host")
            }.build()

            service = retrofit.create(ILoggerApi::class.java)

            /************************** html */

            val htmlFactory = ScalarsConverterFactory.create()

            val logging2 = HttpLoggingInterceptor()
            logging2.level = HttpLoggingInterceptor.Level.HEADERS
            logging2.level = HttpLoggingInterceptor.Level.BODY

            val okhttpclient2 = ApiClientFactory.okHttpClient.newBuilder().apply {
                addInterceptor(RequestInterceptor())
                addNetworkInterceptor(logging2)
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)
                callTimeout(30, TimeUnit.SECONDS)
            }.build()

            val htmlRetrofit = Retrofit.Builder().apply {
                addConverterFactory(htmlFactory)
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                client(okhttpclient2)
                baseUrl("https://$host")
            }.build()
            htmlService = htmlRetrofit.create(IStringApi::class.java)
        }


        /**
         * The token comes back as the `data` of the `BaseResponse` and reaches `completed` through
         * `request`.
         */
        fun getQiNiuToken(context: Context?, completed: (Result<String>) -> Unit) {
            request(service.getQiNiuToken(), completed, context)
        }

        /**
         * Sends `file` as one multipart part named "file", with `key` as its filename and a
         * markdown content type.
         */
        fun fileUpload(
            key: String,
            file: File,
            context: Context?,
            completed: (Result<String>) -> Unit
        ) {
            val mediaType: MediaType? =
                "text/x-markdown; charset=utf-8".toMediaTypeOrNull()

            // `toMediaTypeOrNull` returns null only when the string does not parse, so the else
            // branch reports failure without sending anything.
            if (mediaType != null) {
                val requestBody: RequestBody = file.asRequestBody(mediaType)

                val body: MultipartBody.Part =
                    MultipartBody.Part.createFormData("file", key, requestBody)

                request(service.fileUpload(body), completed, context)
            } else {
                completed(Result.failure(Throwable("mediaType fail")))
            }
        }


        /**
         * Posts `{"msgtype":"markdown","markdown":{"content":text}}`. The callback is empty, so
         * callers get no result, and errors only reach the `ResponseSubscriber` base handling.
         */
        fun sendQywx(text: String) {
            if (qywxUrl.isEmpty()) return
            val root = JsonObject()
            root.addProperty("msgtype", "markdown")
            val markdown = JsonObject()
            markdown.addProperty("content", text)
            root.add("markdown", markdown)

            val mediaType: MediaType? =
                "application/json; charset=utf-8".toMediaTypeOrNull()
            val requestBody: RequestBody =
                root.toString().toRequestBody(mediaType)

            stringRequest(htmlService.sendQywx(qywxUrl, requestBody), {})
        }


        /**
         * Plain-string counterpart of `request`. It skips the log write but maps errors the same
         * way and passes `activity` to `ResponseSubscriber`.
         */
        fun stringRequest(
            observable: Observable<String>,
            completed: (Result<String>) -> Unit,
            activity: Activity? = null
        ) {
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<String>(activity) {
                    override fun onNext(t: String) {
                        completed(Result.success(t))
                    }

                    override fun onError(e: Throwable) {
                        // Exceptions outside these four types pass through unchanged.
                        var ee: Throwable = e
                        if (e is TimeoutException) {
                            ee = APIException(-1, "网络不稳定")
                        } else if (e is ConnectTimeoutException) {
                            ee = APIException(-1, "连接超时")
                        } else if (e is SocketTimeoutException) {
                            ee = APIException(-1, "请求超时")
                        } else if (e is UnknownHostException) {
                            ee = APIException(-1, "网络已断开")
                        }

                        // `completed` runs before the base `onError`, so the caller sees the
                        // failure before the base class handles it.
                        completed(Result.failure(ee))
                        super.onError(ee)
                    }
                })
        }

        /**
         * `isShowError` is forwarded to `ResponseSubscriber` together with the context.
         */
        private fun <T : Any?> request(
            observable: Observable<BaseResponse<T>>,
            completed: (Result<T>) -> Unit,
            activity: Context? = null,
            isShowError: Boolean = true
        ) {
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getResponseSubscriber(completed, activity, isShowError))
        }

        private fun <T : Any?> getResponseSubscriber(
            completed: (Result<T>) -> Unit,
            activity: Context? = null,
            isShowError: Boolean = true
        ): ResponseSubscriber<BaseResponse<T>> {
            return object : ResponseSubscriber<BaseResponse<T>>(activity, isShowError) {
                override fun onNext(t: BaseResponse<T>) {
                    // Only `data` is passed on; because `T` allows null, a response without data
                    // yields a success that holds null.
                    completed(Result.success(t.data))
                }

                override fun onError(e: Throwable) {
                    var ee: Throwable = e

                    e.printStackTrace()

                    val str: String
                    var code = -1

                    // For an `APIException` the log line keeps only its code; other errors append
                    // their message. For example, an `UnknownHostException` logs "异常请求 - "
                    // followed by `lastLogText` and then that exception's message.
                    if (e is APIException) {
                        str = "异常请求 - ${RequestInterceptor.lastLogText}"
                        code = e.code
                    } else {
                        str =
                            "异常请求 - ${RequestInterceptor.lastLogText}${e.localizedMessage ?: e.message}"
                    }

                    // The mapping runs after the log text is built, so the log keeps the original
                    // exception message while the caller gets the mapped one.
                    if (e is TimeoutException) {
                        ee = APIException(-1, "网络不稳定")
                    } else if (e is ConnectTimeoutException) {
                        ee = APIException(-1, "连接超时")
                    } else if (e is SocketTimeoutException) {
                        ee = APIException(-1, "请求超时")
                    } else if (e is UnknownHostException) {
                        ee = APIException(-1, "网络已断开")
                    }

                    // The log line is written before the callback, so it is recorded even if
                    // `completed` throws.
                    LoggerHelper.write(str)

                    completed(Result.failure(ee))
                    super.onError(ee)
                }
            }
        }
    }
}
