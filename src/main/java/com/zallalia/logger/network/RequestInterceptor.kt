/*
 * Signs and logs each OkHttp call. It adds a fixed User-Agent plus time, key, MODEL and sign
 * headers, and records the URL, the device model and, for POST requests outside upload URLs, the
 * body. It then logs text or JSON responses. The log text is kept in the companion's lastLogText,
 * which all instances and concurrent calls share: it is cleared on entry, holds the request part
 * while the call runs, and holds the full text once a loggable response arrives.
 */
package com.zallalia.logger.network

import android.os.Build
import com.zallalia.logger.LoggerHelper
import com.zallalia.logger.utils.DigestUtils
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.nio.charset.Charset

class RequestInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        lastLogText = ""
        val logText = StringBuilder()

        val request = chain.request()
        val builder = request.newBuilder()
        val method = request.method
        // Whole seconds since the epoch, e.g. 1234567890123 ms gives "1234567890". The same string
        // feeds the time header and the signed text.
        val timestamp = ((System.currentTimeMillis() / 1000).toInt()).toString()

        logText.append("Request Info -- " + request.url + " - MODEL=" + Build.MODEL + "\n")

        // 添加header
        builder.addHeader(
            "User-Agent",
            "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; SAMPLEAPP API)"
        )

        builder.addHeader("time", timestamp)
        builder.addHeader("key", "YOUR_API_KEY")
        builder.addHeader("MODEL", Build.MODEL)
        // sign is the MD5 of the key, a dash and the timestamp, which ties it to the time header.
        builder.addHeader(
            "sign",
            DigestUtils.md5("YOUR_API_KEY" + "-" + timestamp)
        )

        val newRequest = builder.build()

        if (method == "POST") {
            // The body is read even for upload URLs; only its logging is skipped for them.
            val postBody = bodyToString(request.body)
            if (!request.url.toString().contains("upload")) {
                logText.append("postBody: $postBody\n")
            }
        }

        lastLogText = logText.toString()

        val response = chain.proceed(newRequest)

        val responseBody = response.body
        val contentType = responseBody?.contentType()
        // A body of a type other than text or JSON, such as a file download, is neither buffered
        // nor logged, so it streams on as it is.
        if (responseBody != null && (contentType == null || contentType.type == "text" || contentType.subtype == "json")) {
            val source = responseBody.source()
            // Buffer the entire body.
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer
            // Reading a clone leaves the buffered bytes in place, so the caller still gets the
            // whole body.
            val responseBodyString = buffer.clone().readString(Charset.forName("UTF-8"))
            logText.append("Response -- $responseBodyString\n")

            // The log file is written only when the response has a body that is logged.
            LoggerHelper.write(logText.toString())
            lastLogText = logText.toString()
        }

        return response
    }

    private fun bodyToString(request: RequestBody?): String {
        try {
            val buffer = Buffer()
            // A null body gives "", and a failed write gives a fixed marker text instead of
            // throwing.
            if (request != null)
                request.writeTo(buffer)
            else
                return ""
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "did not work"
        }

    }

    companion object {
        var lastLogText: String = ""
    }
}
