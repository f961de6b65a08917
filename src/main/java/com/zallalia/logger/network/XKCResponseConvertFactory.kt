/*
 * Gives Retrofit one response converter for every return type, XKCGsonResponseBodyConverter over a
 * shared Gson. Request bodies are delegated to Gson's own factory built on that same instance.
 */
package com.zallalia.logger.network

import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Responses go through XKCGsonResponseBodyConverter, so a false result fails the call; request
 * bodies are Gson's.
 */
class XKCResponseConvertFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        /**
         * Each call makes a fresh Gson with default settings.
         */
        fun create(): XKCResponseConvertFactory = XKCResponseConvertFactory(Gson())
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> = XKCGsonResponseBodyConverter<Any>(gson, type)

    /**
     * Builds a new GsonConverterFactory on the same Gson for each lookup and returns its converter
     * for the type.
     */
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        GsonConverterFactory.create(gson).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
