/*
 * Retrofit converter that reads the body text once and checks it as a BaseResponse. It throws
 * APIException with that code and msg when result is false, and otherwise parses the same text
 * into the target type.
 */
package com.zallalia.logger.network

import com.zallalia.logger.model.BaseResponse
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException
import java.lang.reflect.Type

class XKCGsonResponseBodyConverter<T>(
    private val gson: Gson,
    private val type: Type
) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        val response = value.string()
        val baseResponse = gson.fromJson(response, BaseResponse::class.java)
        if (!baseResponse.result)
            throw APIException(baseResponse.code, baseResponse.msg)
        return gson.fromJson(response, type)
    }
}
