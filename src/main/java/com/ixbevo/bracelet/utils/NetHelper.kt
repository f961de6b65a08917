/*
 * Reads network details on Android: the DHCP server address, the connected SSID, MAC addresses and
 * the local IPv4 address. Wi-Fi values come from WifiManager, and its integer addresses are turned
 * into dotted text by int2ip. MAC lookups walk the NetworkInterface list; getMacAddress first
 * finds a local IPv4 address through getLocalInetAddress, then the interface that owns it. Most
 * failures are swallowed and reported as "0", null or an empty string.
 */
package com.ixbevo.bracelet.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import android.util.Log
import com.zallalia.logger.LoggerHelper
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale

object NetHelper {
    /**
     * 获取wifi服务端的IP
     *
     * @return wifi服务端的IP
     */
    fun getServerIpAddress(): String {
        // Stays "0" if anything throws, for example when the context is null and the non-null cast
        // fails.
        var ip = "0"
        try {
            val wifiManager =
                LoggerHelper.context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
            ip = int2ip(wifiManager.dhcpInfo.serverAddress)
        } catch (e: Exception) {
        }
        return ip
    }

    /**
     * 判断wifi热点是否连接上
     *
     * @param ssid String wifi热点名称
     * @return boolean
     */
    fun isConnect(ssid: String): Boolean {
        // Compares against the SSID with its quotes removed, so the caller passes the bare name.
        return ssid == getSSID()
    }

    fun getSSID(): String {
        val wifiManager =
            LoggerHelper.context?.applicationContext?.
            getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val info =  wifiManager?.connectionInfo
        if (info != null) {
            var ssid: String? = info.ssid
            // WifiManager reports a UTF-8 SSID wrapped in double quotes; "\"Home\"" becomes
            // "Home". A value shorter than three characters or without both quotes falls through
            // to the empty string.
            if (ssid!!.length > 2 && ssid.get(0) == '"' && ssid.get(ssid.length - 1) == '"') {
                ssid = ssid.substring(1, ssid.length - 1)
                return ssid
            }
        }
        return ""
    }

    private fun getMac(name: String?): String? {
        val networkInterfaces = NetworkInterface.getNetworkInterfaces()
        while (networkInterfaces.hasMoreElements()) {
            val netWork = networkInterfaces.nextElement()
            // Interfaces with no hardware address, such as loopback, are skipped.
            val macBytes = netWork.hardwareAddress ?: continue
            if (macBytes.isEmpty()) continue
            val buffer = StringBuilder()
            for (b in macBytes) {
                // The Byte is printed as two hex digits, so bytes 0x0A and 0xFF give "0a:ff:"
                // before the trailing colon is removed.
                buffer.append(String.format("%02x:", b))
            }
            if (buffer.isNotEmpty()) {
                buffer.deleteCharAt(buffer.length - 1)
            }
            val mac = buffer.toString()
            Log.e("MACAddress", "netWork.name = " + netWork.name)
            // The first interface whose name matches wins; null if none matches.
            if (netWork.name == name) {
                return mac
            }
        }
        return null
    }

    /*
     * 获取MAC地址
     */
    fun getLocalMac(context: Context): String {
        // Tries eth0, then wlan0, then falls back to the ANDROID_ID setting.
        var mac: String? = getMac("eth0")
        if (null == mac) {
            mac = getMac("wlan0")
        }
        if (null == mac) {
            mac = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
        }
        return mac
    }

    /**
     * 获取MAC地址
     */
    fun getMacAddress(): String? {
        var macAddress: String? = null
        try {
            val ins = getLocalInetAddress() ?: return null
            val netInterface = NetworkInterface.getByInetAddress(ins)
            val macByte = netInterface.hardwareAddress
            val res1 = StringBuffer()
            for (b in macByte) {
                // Masking with 0xFF keeps negative bytes positive, so -1 becomes "ff"; a single
                // digit such as "a" is padded to "0a".
                var str = Integer.toHexString(b.toInt() and 0xFF)
                if (str.length == 1)
                    str = "0$str"
                res1.append(str).append(':')
            }
            if (res1.isNotEmpty()) {
                res1.deleteCharAt(res1.length - 1)
            }
            macAddress = res1.toString()
            // "0a:ff" becomes "0A:FF". Any exception leaves the result null.
            macAddress = macAddress.uppercase(Locale.getDefault())
        } catch (e1: Exception) {
        }

        return macAddress
    }

    private fun getLocalInetAddress(): InetAddress? {
        var ip: InetAddress? = null
        try {
            val en_netInterface = NetworkInterface.getNetworkInterfaces()
            while (en_netInterface.hasMoreElements()) {
                val ni = en_netInterface.nextElement()
                val en_ip = ni.inetAddresses
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement()
                    // Keeps the first non-loopback address with no colon, meaning IPv4. Rejected
                    // addresses reset ip to null, so it is non-null after the loop only when a
                    // match was found.
                    if (!ip.isLoopbackAddress && ip.hostAddress.indexOf(":") == -1) break
                    else ip = null
                }

                // Stops scanning interfaces once a match is found.
                if (ip != null) {
                    break
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }

        return ip
    }
    /**
     * 获取当前设备的IP
     *
     * @return 当前设备的IP
     */
    private fun getLocalIpAddress(context: Context): String {
        var ip = "0"
        try {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            ip = int2ip(wifiInfo.ipAddress)
        } catch (e: Exception) {
        }
        return ip
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    fun int2ip(ip: Int): String {
        val builder = StringBuilder()
        builder.append((ip and 0xff)).append(".")
        builder.append(((ip shr 8) and 0xff)).append(".")
        builder.append(((ip shr 16) and 0xff)).append(".")
        builder.append(((ip shr 24) and 0xff))
        return builder.toString()
    }
}
