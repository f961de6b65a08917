/*
 * Adds the Authorization header when DataManager holds a token. For POST it replaces the body with
 * a signed form: the fields are merged with request_id, mac, version and request_time, sorted by
 * key, and given an MD5 key field. After the call it buffers the reply and logs the elapsed time
 * and the body through LoggerHelper, also keeping the text in lastLogText.
 */
package com.ixbevo.bracelet.network

import android.os.Build
import com.zallalia.logger.LoggerHelper
import com.zallalia.logger.utils.DigestUtils
import com.ixbevo.bracelet.BraceletApplication
import com.ixbevo.bracelet.manage.DataManager
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.Calendar
import java.util.TreeMap
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class PPRequestInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val sb = StringBuilder()
        val request: Request = chain.request()
        sb.append("Request Info -- " + request.url.toString() + " - MODEL=" + Build.MODEL + "\n")
        val builder = request.newBuilder()

        val method = request.method
        val startTime = Calendar.getInstance().timeInMillis

        if (DataManager.token.isNotEmpty()) {
            sb.append("Authorization: ***\n")
            builder.addHeader("Authorization", DataManager.token)
        }

        val newRequest: Request
        if (method == "POST") {
            val array = bodyToString(request.body).split("&")
            val map = TreeMap<String, String>()
            map["request_id"] = System.currentTimeMillis().toString()
            map["mac"] = BraceletApplication.mac
            map["version"] = "1.1.6"
            // request_id is in milliseconds and request_time in whole seconds: 12345678 ms gives
            // request_id 12345678 and request_time 12345.
            map["request_time"] = (System.currentTimeMillis() / 1000).toInt()
                .toString()
            val sb1 = StringBuilder()
            val formBuilder = FormBody.Builder()
            // Body fields are put after the defaults, so a field named mac or version overrides
            // them, and a later duplicate wins. A pair with an empty value or a raw = does not
            // split into exactly two parts and is dropped.
            for (item in array) {
                val strings = item.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                if (strings.size == 2) {
                    val key = strings[0]
                    val value = URLDecoder.decode(strings[1], "UTF-8")
                    map[key] = value
                }
            }
            // Parameters sorted by key, then signed with their MD5
            for (key in map.keys) {
                val value: String = map[key].toString()
                sb1.append("$key=$value&")
                formBuilder.add(key, value)

            }
            sb1.removeSuffix("&")
            val md5 = DigestUtils.md5(sb1.toString())

            sb1.append("key=$md5")
            formBuilder.add("key", md5)
            // The password is masked, so a=1&password=xyz&b=2 is logged as a=1&password=***&b=2.
            sb.append("postBody: " + sb1.toString().replace(Regex("(^|&)password=[^&]*"), "$1password=***") + "\n")
            builder.post(formBuilder.build())
            newRequest = builder.build()
        } else {
            newRequest = builder.build()
        }
        LoggerHelper.write(sb.toString())
        sb.clear()
        lastLogText = sb.toString()

        //proceed
        val response = chain.proceed(newRequest)

        // log Response's body
        val body = response.body ?: return response
        val source = body.source()
        // Reading a clone leaves the buffered bytes in place for the converter downstream.
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer
        val endTime = Calendar.getInstance().timeInMillis

        val consumeTime = endTime - startTime
        sb.append("耗时：" + consumeTime + "ms, ")
        sb.append("Response -- " + buffer.clone().readString(Charset.forName("UTF-8")))
        LoggerHelper.write(sb.toString())
        lastLogText = sb.toString()
        return response
    }

    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            // A null body or a write failure gives a string with no key=value pair, so only the
            // default fields are sent.
            if (request != null) request.writeTo(buffer) else return ""
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }
    }

    companion object {
        /**
         * Shared by all interceptor instances, so it holds the text of whichever call logged last.
         */
        var lastLogText: String = ""
    }
}
