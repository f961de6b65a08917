/*
 * Declares the bracelet service endpoints as relative paths under bracelet/, resolved against the
 * host given to PPApiClientFactory. Each endpoint returns an RxJava Observable of a PPResponse
 * envelope.
 */
package com.ixbevo.bracelet.network

import com.ixbevo.bracelet.data_model.PPConfig
import com.ixbevo.bracelet.data_model.PPResponse
import com.ixbevo.bracelet.data_model.TimeModel
import com.ixbevo.bracelet.data_model.TokenResult
import com.ixbevo.bracelet.data_model.UpdateModel
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface IApi {

    /**
     * The password sent here as a form field is masked as *** in the interceptor's log line.
     */
    @FormUrlEncoded
    @POST("bracelet/token")
    fun token(
        @Field("user_name") user_name: String,
        @Field("password") password: String
    ): Observable<PPResponse<TokenResult>>

    @FormUrlEncoded
    @POST("bracelet/borrow")
    fun borrow(
        @Field("contents") contents: String,
        @Field("type") type: String
    ): Observable<PPResponse<String>>

    @FormUrlEncoded
    @POST("bracelet/back")
    fun back(
        @Field("card_no") card_no: String
    ): Observable<PPResponse<String>>

    /**
     * The callbacks declare their payload as Any, so callers get no typed data from the reply.
     */
    @FormUrlEncoded
    @POST("bracelet/borrowCallback")
    fun borrowCallback(
        @Field("card_no") card_no: String,
        @Field("check_id") check_id: String
    ): Observable<PPResponse<Any>>

    @FormUrlEncoded
    @POST("bracelet/backCallback")
    fun backCallback(
        @Field("card_no") card_no: String,
        @Field("check_id") check_id: String
    ): Observable<PPResponse<Any>>

    /**
     * These send no fields of their own, yet a client with PPRequestInterceptor still posts the
     * signed common parameters.
     */
    @POST("bracelet/version")
    fun version(): Observable<PPResponse<UpdateModel>>

    @POST("bracelet/config")
    fun config(): Observable<PPResponse<PPConfig>>

    @POST("bracelet/time")
    fun time(): Observable<PPResponse<TimeModel>>

    /**
     * The interceptor rewrites every POST body as a form, so these parts survive only on a client
     * without it, such as one from createUpload.
     */
    @Multipart
    @POST("bracelet/logUpload")
    fun logUpload(
        @Part partList: MutableList<MultipartBody.Part>
    ): Observable<PPResponse<Any>>

}
