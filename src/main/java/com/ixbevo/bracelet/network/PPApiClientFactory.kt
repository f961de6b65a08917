/*
 * Builds Retrofit service proxies on one shared OkHttp client with a 128 MB disk cache and TLS
 * checked against the platform's default trust store. create and createUpload each derive a new
 * client from it with 30-second timeouts, then wrap it in Retrofit with an RxJava2 call adapter.
 * Only create adds PPRequestInterceptor, so upload services go unsigned and unlogged. The object
 * initializes on first access and reads BraceletApplication.context at that point, so the context
 * must already be set.
 */
package com.ixbevo.bracelet.network

import android.content.Context
import com.zallalia.logger.network.SSLSocketFactoryCompat
import com.ixbevo.bracelet.BraceletApplication
import java.io.File
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object PPApiClientFactory {
    /**
     * Public because the public inline create functions can only reach public members of the
     * object.
     */
    val okHttpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        builder.cache(buildCache(BraceletApplication.context))
        // Platform default trust manager, so server certificates are verified
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        // first() throws if the platform supplies no X509 trust manager.
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        builder.sslSocketFactory(SSLSocketFactoryCompat(trustManager), trustManager)
        okHttpClient = builder.build()

    }


    private fun buildCache(context: Context): Cache {
        val cacheDir: File? = context.getCacheDir()
        val maxSize = 128L * 1024 * 1024 // 128 MB
        return Cache(cacheDir!!, maxSize)
    }

    inline fun <reified T> create(
        apiHost: String,
        factory: Converter.Factory = PPResponseConvertFactory.create(),
    ): T {
        val okhttpClient = okHttpClient
            .newBuilder()
            .addInterceptor(PPRequestInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .addConverterFactory(factory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okhttpClient)
            .baseUrl(apiHost)
            .build()

        // T must be a Retrofit interface such as IApi. Retrofit rejects an apiHost that does not
        // end with a slash, and relative paths like bracelet/token are appended to it.
        return retrofit.create(T::class.java)
    }

    inline fun <reified T> createUpload(
        apiHost: String,
        factory: Converter.Factory = PPResponseConvertFactory.create(),
    ): T {
        val okhttpClient = okHttpClient
            .newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .addConverterFactory(factory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okhttpClient)
            .baseUrl(apiHost)
            .build()

        return retrofit.create(T::class.java)
    }
}
