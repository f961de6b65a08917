package com.zallalia.logger.network

import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/**
 * The shared client that LoggerApi, SRDownloadManager and the app's Api derive theirs from with
 * newBuilder, so they share its connection pool and dispatcher.
 */
object ApiClientFactory {
    val okHttpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        // Platform default trust manager, so server certificates are verified
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        builder.sslSocketFactory(SSLSocketFactoryCompat(trustManager), trustManager)
        okHttpClient = builder.build()
    }
}
