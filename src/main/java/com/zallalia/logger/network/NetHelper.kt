/*
 * Reads network facts about the device from the Wi-Fi service and the platform's interface list:
 * the DHCP server and local Wi-Fi IPv4 addresses, the connected network name, and hardware
 * addresses. int2ip turns the integer Wi-Fi addresses into dotted text. Hardware addresses come
 * from walking NetworkInterface enumerations, with each byte printed as two hex digits and the
 * digits joined by colons. Most failures are swallowed and come back as "0", "" or null.
 */
package com.zallalia.logger.network

import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import android.util.Log
import com.zallalia.logger.LoggerHelper
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.Locale

object NetHelper {
    /**
     * 获取wifi服务器的地址
     */
    fun getServerIpAddress(): String {
        // Stays "0" when the Wi-Fi service or its DHCP info cannot be read, because any exception
        // is dropped.
        var serverAddress = "0"
        var manager: WifiManager
        try {
            manager = LoggerHelper.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val dhcpInfo = manager.getDhcpInfo()
            serverAddress = int2ip(dhcpInfo.serverAddress)
        } catch (e: Exception) {
        }
        return serverAddress
    }

    /**
     * 判断设备是否正确连接网络，通过ssid
     *
     * @param ssid wifi名称
     * @return 是否连接网络
     */
    fun isConnect(ssid: String): Boolean {
        val ssidCurrent = getSSID()
        // getSSID returns "" when no quoted name is available, so passing "" here yields true in
        // that case.
        return ssid == ssidCurrent
    }

    /**
     * 获取wifi名称，名称未被引号包围时返回空字符串
     *
     * @return wifi名称
     */
    fun getSSID(): String {
        val wifiManager = LoggerHelper.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager != null) {
            val info = wifiManager.connectionInfo
            if (info != null) {
                val ssid = info.ssid
                // A name is kept only when it is wrapped in double quotes with at least one
                // character between them, and the quotes are stripped (quoted Office gives
                // Office). An unquoted name, or a pair of quotes alone, gives "".
                if (ssid.length > 2
                    && ssid[0] == '"'
                    && ssid[ssid.length - 1] == '"'
                ) {
                    return ssid.substring(1, ssid.length - 1)
                }
            }
        }
        return ""
    }


    fun getLocalMac(context: Context): String {
        // Tries wlan0, then eth0, then falls back to the secure Android ID, so the result is not
        // always a hardware address. It is lower-case hex, unlike the upper-case result of
        // getMacAddress.
        var mac: String? = getMac("wlan0")
        if (mac == null) {
            mac = getMac("eth0")
        }
        if (mac == null) {
            val androidId: String = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            mac = androidId
        }
        return mac
    }

    private fun getMac(netWork: String): String? {
        // Every interface that has a hardware address is formatted and logged by name, but only
        // the one whose name equals netWork is returned. Null means no such interface had a
        // non-empty address.
        val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
        while (interfaces.hasMoreElements()) {
            val ni: NetworkInterface = interfaces.nextElement()
            val macArray: ByteArray = ni.getHardwareAddress() ?: continue
            if (macArray.isNotEmpty()) {
                val macSb = StringBuilder()
                for (b in macArray) {
                    // %02x prints a Byte unsigned, so 0xA1 gives "a1:". The colon after the last
                    // byte is removed below.
                    val byteStr: String = String.format("%02x:", b)
                    macSb.append(byteStr)
                }
                val hasAtLeastOneChar: Boolean = macSb.isNotEmpty()
                if (hasAtLeastOneChar) {
                    macSb.deleteCharAt(macSb.length - 1)
                }
                val mac: String = macSb.toString()
                Log.e("MACAddress", "netWork.name = " + ni.getName())
                if (ni.getName() == netWork) return mac
            }
        }
        return null
    }

    fun getMacAddress(): String? {
        var mac: String? = null
        try {
            val inetAddress = getLocalInetAddress() ?: return null
            val byHardwareAddress: ByteArray =
                NetworkInterface.getByInetAddress(inetAddress).hardwareAddress
            var sRes = ""
            val sb = StringBuffer()
            var i = 0
            while (i < byHardwareAddress.size) {
                if (i != 0) {
                    sb.append(':')
                }
                // Masking with 0xFF keeps a negative byte in 0-255, and single digits are
                // zero-padded, so 0x0A becomes "0A" after upper-casing.
                var s = Integer.toHexString(byHardwareAddress[i].toInt() and 0xFF)
                s = if (s.length == 1) {
                    "0$s"
                } else {
                    s
                }
                sb.append(s)
                ++i
            }
            sRes = sb.toString()
            mac = sRes.uppercase(Locale.getDefault())
        } catch (e: Exception) {
        }
        // Any exception while finding the interface or its address, including a null result,
        // leaves mac null.
        return mac
    }

    /**
     * 获取本机第一个非回环的IPv4地址
     */
    private fun getLocalInetAddress(): InetAddress? {
        var ip: InetAddress? = null
        try {
            //列举
            val en_netInterface: Enumeration<NetworkInterface> =
                NetworkInterface.getNetworkInterfaces()
            while (en_netInterface.hasMoreElements()) {
                //是否还有元素
                val ni: NetworkInterface = en_netInterface.nextElement()
                //得到下一个元素
                val en_ip = ni.inetAddresses
                //得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement()
                    // An address counts as IPv4 when its text has no colon. Any other address
                    // resets ip to null, so the outer loop stops only on a match.
                    if (!ip.isLoopbackAddress && ip.hostAddress.indexOf(":") == -1) break else ip = null
                }
                if (ip != null) {
                    break
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return ip
    }

    private fun getLocalIpAddress(context: Context): String {
        var localAddress = "0"
        var manager: WifiManager
        try {
            manager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = manager.connectionInfo
            val ipAddress = wifiInfo.ipAddress
            localAddress = int2ip(ipAddress)
        } catch (e: Exception) {
        }
        return localAddress
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    fun int2ip(ip: Int): String {
        val sb = StringBuilder()
        sb.append(ip and 0xFF).append(".")
        sb.append(ip shr 8 and 0xFF).append(".")
        sb.append(ip shr 16 and 0xFF).append(".")
        sb.append(ip shr 24 and 0xFF)
        return sb.toString()
    }
}
