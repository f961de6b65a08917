package com.zallalia.logger.network

import com.zallalia.logger.model.BaseResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ILoggerApi {
    @GET("qiniu/token")
    fun getQiNiuToken(): Observable<BaseResponse<String>>

    /**
     * The path holds "upload", so RequestInterceptor leaves the file's text out of the log.
     */
    @Multipart
    @POST("file/upload")
    fun fileUpload(@Part file: MultipartBody.Part): Observable<BaseResponse<String>>
}
