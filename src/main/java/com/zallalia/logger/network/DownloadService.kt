package com.zallalia.logger.network

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {
    /**
     * Streamed, so the body is read as it arrives rather than held in memory.
     */
    @Streaming
    @GET
    fun executeDownload(@Url url: String): Observable<ResponseBody>
}
