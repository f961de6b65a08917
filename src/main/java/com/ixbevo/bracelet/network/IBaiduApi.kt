/*
 * Calls absolute URLs passed on each call through @Url, which overrides the base URL, and returns
 * each reply as a raw String.
 */
package com.ixbevo.bracelet.network

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface IBaiduApi {
    @GET
    fun getHtml(@Url url: String): Observable<String>

    @POST
    fun sendQywx(
        @Url url: String,
        @Body body: RequestBody
    ): Observable<String>
}
