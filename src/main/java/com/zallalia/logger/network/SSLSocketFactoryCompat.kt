/*
 * Every socket-making overload forwards its arguments to one delegate factory and then passes the
 * socket through enableTls. That puts the protocol limit in a single place, whichever overload a
 * client calls. The cipher-suite queries are answered by the delegate unchanged.
 */
package com.zallalia.logger.network

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Hands on to the platform's TLS context built on the given trust manager, and enables TLS 1.2 and
 * newer on every socket it makes (older platforms leave them off by default).
 */
class SSLSocketFactoryCompat(trustManager: X509TrustManager) : SSLSocketFactory() {
    /**
     * Built once per instance. The null key-manager array means no client certificate is offered,
     * and the null random source leaves the platform default.
     */
    private val delegate: SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(): Socket = enableTls(delegate.createSocket())

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        enableTls(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String, port: Int): Socket = enableTls(delegate.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        enableTls(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int): Socket = enableTls(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        enableTls(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTls(socket: Socket): Socket {
        // A socket that is not an SSLSocket is returned untouched.
        if (socket is SSLSocket) {
            // Keeps only these two names among what the socket supports, so a socket supporting
            // [TLSv1, TLSv1.1, TLSv1.2] ends with [TLSv1.2]. A socket that supports neither gets
            // an empty list.
            socket.enabledProtocols = socket.supportedProtocols.filter { it == "TLSv1.2" || it == "TLSv1.3" }.toTypedArray()
        }
        return socket
    }
}
