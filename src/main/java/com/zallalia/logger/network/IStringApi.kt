package com.zallalia.logger.network

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface IStringApi {
    /**
     * The full webhook URL overrides the Retrofit base URL.
     */
    @POST
    fun sendQywx(
        @Url url: String,
        @Body body: RequestBody
    ): Observable<String>
}
