/*
 * Reads the body once into a string and parses it as a bare PPResponse to check its code, then
 * parses the same string as the target type.
 */
package com.ixbevo.bracelet.network

import com.zallalia.logger.network.APIException
import com.google.gson.Gson
import com.ixbevo.bracelet.data_model.PPResponse
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

class PPGsonResponseBodyConverter<T>(
    private val gson: Gson,
    private val type: Type
) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T {
        val response = value.string()
        val model = gson.fromJson(response, PPResponse::class.java)
        // Any code but 200, for example 401, ends the call with APIException.
        if (model.code != 200) {
            throw APIException(model.code, model.message)
        }
        return gson.fromJson(response, type)
    }
}
