/*
 * Runs the logger's write and upload path against a local HTTPS log server. The test points the
 * JVM trust store at the server's store, writes a line, uploads that day's file and reads it back
 * from the address the upload returns. It then checks that the request log did not capture the
 * file's content, and that asking for a day with no file fails with a message. The trust
 * properties are read when the test object is built and put back after the test.
 */
package com.zallalia.logger

import com.ixbevo.bracelet.idleUntil
import com.zallalia.logger.network.ApiClientFactory
import com.zallalia.logger.network.LoggerApi
import com.zallalia.logger.network.RequestInterceptor
import com.zallalia.logger.utils.DateHelper
import java.io.File
import java.util.Date
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.host.LogServer

/**
 * ApiClientFactory reads the trust store once per sandbox. The package named below holds no class:
 * it only gives this test a sandbox of its own, where ApiClientFactory is built after the test has
 * set the log server stand-in's trust store, whichever tests ran before.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.zallalia.logger.ownsandbox"])
class LoggerHelperTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val trustProperties = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    /**
     * A null value means the property was unset, and restore then clears it again.
     */
    private val saved = trustProperties.associateWith { System.getProperty(it) }

    @After
    fun restore() = saved.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }

    @Test
    fun writeThenUploadSendsTheDaysFileToTheLogServer() {
        val dir = tmp.newFolder("logserver")
        val server = LogServer.start(dir, 0)
        try {
            // truststore.p12 is expected in the server's folder; its password and type are set on
            // the next lines.
            System.setProperty(trustProperties[0], File(dir, "truststore.p12").path)
            System.setProperty(trustProperties[1], "changeit")
            System.setProperty(trustProperties[2], "PKCS12")
            LoggerHelper.context = RuntimeEnvironment.getApplication()
            LoggerApi.setHost("127.0.0.1:${server.port()}")
            LoggerHelper.write("出手环 card=0400123")

            var result: Result<String>? = null
            // The day is today in yyyyMMdd form, the file that the write above just added to.
            LoggerHelper.upload("PaPaBracelet", DateHelper.getDateTime(Date(), "yyyyMMdd")) { result = it }
            assertTrue(idleUntil { result != null })
            val address = result!!.getOrThrow()
            assertTrue(address, address.startsWith("https://127.0.0.1:${server.port()}/files/PaPaBracelet/"))
            // Builds on the logger's own client and adds its request interceptor to read the
            // stored file back from the returned address.
            val client = ApiClientFactory.okHttpClient.newBuilder().addInterceptor(RequestInterceptor()).build()
            val stored = client.newCall(Request.Builder().url(address).build()).execute().body!!.string()
            assertTrue(stored, stored.contains("出手环 card=0400123"))
            // A file passes the logging interceptor without being read into the log.
            assertFalse(RequestInterceptor.lastLogText.contains("出手环"))

            // There is no wait here: for a missing file the callback is expected to run before
            // upload returns, so result already holds the failure.
            LoggerHelper.upload("PaPaBracelet", "19700101") { result = it }
            assertEquals("未找到 19700101 的日志文件", result!!.exceptionOrNull()!!.message)
        } finally {
            server.stop()
        }
    }
}
