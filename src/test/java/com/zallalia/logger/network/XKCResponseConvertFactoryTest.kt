package com.zallalia.logger.network

import com.google.gson.reflect.TypeToken
import com.zallalia.logger.model.BaseResponse
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.Retrofit

/**
 * Checks the response converter for a BaseResponse of String. A body whose result is false must
 * throw APIException carrying the body's code and msg. A body whose result is true must come back
 * as the parsed response, with its data.
 */
class XKCResponseConvertFactoryTest {
    /**
     * Retrofit needs only a base URL to hand out a converter; no request is sent.
     */
    private val converter = XKCResponseConvertFactory.create().responseBodyConverter(
        object : TypeToken<BaseResponse<String>>() {}.type, emptyArray(),
        Retrofit.Builder().baseUrl("https://127.0.0.1/").build()
    )

    @Test
    fun falseResultThrowsApiExceptionWithItsCodeAndTrueResultGivesTheBody() {
        val e = assertThrows(APIException::class.java) {
            converter.convert("""{"code":40003,"data":null,"msg":"token失效","result":false}""".toResponseBody())
        }
        assertEquals(40003, e.code)
        assertEquals("token失效", e.message)

        val ok = converter.convert("""{"code":0,"data":"abc","msg":"ok","result":true}""".toResponseBody()) as BaseResponse<*>
        assertEquals("abc", ok.data)
    }
}
