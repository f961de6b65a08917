/*
 * A Retrofit converter factory, built only through create() with a default Gson, that sends every
 * response type to one Gson-backed response converter and lets Gson's stock factory turn request
 * bodies into JSON on the same Gson instance.
 */
package com.ixbevo.bracelet.network

import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Responses go through PPGsonResponseBodyConverter (code 200 or APIException); requests are
 * converted as by Gson.
 */
class PPResponseConvertFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        fun create(): PPResponseConvertFactory = PPResponseConvertFactory(Gson())
    }

    /**
     * This never returns null, so Retrofit stops at this factory for every response type, and
     * response converters from factories added after it are never reached.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> = PPGsonResponseBodyConverter<Any>(gson, type)

    /**
     * A new GsonConverterFactory is made on each call.
     */
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? = GsonConverterFactory.create(gson)
        .requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
