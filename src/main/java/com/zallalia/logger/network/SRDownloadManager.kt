/*
 * Downloads one file at a time into a download folder on external storage and reports progress
 * through ProgressListener. start sends the URL through a Retrofit service built on a copy of
 * ApiClientFactory's client with its own timeouts. requestCustomRespose runs the call on the io
 * scheduler, delivers the result on the main thread and wraps it in a Result. Shared flags
 * coordinate the calls: isUpdate blocks a new start until the current one fails or finishes, stop
 * sets isStop for the copy loop to poll, and targetFile records the last file written.
 */
package com.zallalia.logger.network

import android.content.Context
import android.os.Environment
import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.apache.http.conn.ConnectTimeoutException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.FileOutputStream
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object SRDownloadManager {
    private const val TAG = "SRDownloadManager"
    private val downloadDir = Environment.getExternalStorageDirectory().absolutePath + "/download/"

    internal var isStop = false
    internal var isUpdate = false
    internal var targetFile: File? = null


    private lateinit var service: DownloadService

    init {

        val clientBuilder = ApiClientFactory.okHttpClient.newBuilder()
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS)
        clientBuilder.readTimeout(10, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(20, TimeUnit.SECONDS)

        //================================================建立一个OkHttpClient并且创建service
        val okHttpClient = clientBuilder.build()
        val retrofit = Retrofit.Builder().apply {
            addConverterFactory(GsonConverterFactory.create())
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(okHttpClient)
            // Retrofit.Builder requires a base URL before build; the download address itself is
            // passed to executeDownload.
            baseUrl("https://www.baidu.com")

        }.build()

        service = retrofit.create(DownloadService::class.java)

    }


    fun getDownloadDir(): String {
        return downloadDir
    }


    interface ProgressListener {
        fun update(bytesRead: Long, contentLength: Long)
        fun done(file: File)
        fun stop()
        fun fail(msg: String)
    }


    /**
     *  专门为下载文件使用的方法。
     */
    fun start(url: String, progressListener: ProgressListener) {
        // A call made while a download is active returns without calling any listener method.
        if (isUpdate)
            return
        isUpdate = true
        requestCustomRespose(service.executeDownload(url), {
            it.onFailure {
                it.printStackTrace()
                progressListener.fail(it.message ?: "")
                isUpdate = false
            }
            it.onSuccess {
                var fos: FileOutputStream? = null
                try {
                    isStop = false
                    var path = URL(url).path
                    // The file takes the last segment of the URL path, e.g. /files/app.apk is
                    // saved as app.apk in the download folder, replacing any earlier file of that
                    // name.
                    var filename = path.substring(path.lastIndexOf('/') + 1)
                    var downloadFile = File(getDownloadDir() + "$filename")
                    if (downloadFile.exists()) {
                        downloadFile.delete()
                        downloadFile = File(getDownloadDir() + "$filename")
                    }
                    // The folder is created before the stream opens, so FileOutputStream has a
                    // parent directory.
                    File(getDownloadDir()).mkdirs()
                    targetFile = downloadFile
                    fos = FileOutputStream(downloadFile)
                    val contentLength = it.contentLength()
                    val inputStream = it.byteStream()
                    var bytes = ByteArray(1024 * 100)
                    var totalBytes: Long = 0
                    var len = 0
                    // isStop is tested before each read of up to 102400 bytes, so stop takes
                    // effect at the next chunk. update receives whatever contentLength the body
                    // reports.
                    while (!isStop && inputStream.read(bytes).also { len = it } != -1) {
                        totalBytes += len.toLong()
                        progressListener.update(totalBytes, contentLength)
                        if (len > 0) {
                            fos.write(bytes, 0, len)
                            fos.flush()
                        } else {
                            break
                        }

                    }
                    // Only one of stop or done is called, depending on whether the loop ended on
                    // the flag.
                    if (isStop)
                        progressListener.stop()
                    else
                        progressListener.done(downloadFile)

                } catch (e: Exception) {
                    e.printStackTrace()
                    progressListener.fail(e.message ?: "")
                } finally {
                    fos?.close()
                    // Closes both the file and the response body, however the copy ended.
                    it.close()
                }
                isUpdate = false
            }
        })
    }


    fun stop() {
        isStop = true
    }

    fun installApp(context: Context) {
        // Only logs the last target path; context is not used.
        Log.d("SRDownloadManager", "installApp: ${targetFile?.absolutePath}")
    }


    /**
     * 新的网络请求方法 for Retrofit
     */
    fun <T> requestCustomRespose(observable: Observable<T>,
                                 completed: (Result<T>) -> Unit,
                                 context: Context? = null
    ) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<T>(activity = context) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Log.e(TAG, "onError: Rquest Error: ${e.localizedMessage ?: e.toString()}")
                        // The three timeout types become APIException with code -1 and the type's
                        // name as the message. Any other error is passed through unchanged.
                        when (e) {
                            is TimeoutException -> completed(Result.failure(APIException(-1, "TimeoutException")))
                            is ConnectTimeoutException -> completed(Result.failure(APIException(-1, "ConnectTimeoutException")))
                            is SocketTimeoutException -> completed(Result.failure(APIException(-1, "SocketTimeoutException")))
                            else -> completed(Result.failure(e))
                        }
                    }

                    // Does not call super, so the base hide-and-clear step runs only on onComplete
                    // or onError.
                    override fun onNext(t: T) {
                        completed(Result.success(t))
                    }
                })
    }
}
