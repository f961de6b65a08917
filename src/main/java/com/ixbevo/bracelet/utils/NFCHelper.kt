package com.ixbevo.bracelet.utils

import android.content.Intent
import android.nfc.NfcAdapter

/**
 * 读卡：NFC 标签和读卡器输入都给出 10 位十进制卡号。
 */
object NFCHelper {

    interface NFCListener {
        fun onNFCReadSuccess(cardNo10D: String, blockContent: String?)
    }

    var listener: NFCListener? = null

    private var isOpen = false

    fun openZHRFID() {
        isOpen = true
    }

    fun closeZHRFID() {
        isOpen = false
    }

    /**
     * The tag id of an NFC intent, as its card number.
     */
    fun decode(intent: Intent) {
        val id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID) ?: return
        readCardNo(id.joinToString("") { "%02X".format(it) })
    }

    /**
     * no: the tag id in hex, as the reader types it after "0400,".
     */
    fun readCardNo(no: String) {
        // 卡号：标签 id 的后 4 个字节按给出的顺序（NFC intent 的 EXTRA_ID 顺序，首字节最高位）作无符号数，补零到 10 位十进制。
        val value = no.takeLast(8).toLongOrNull(16) ?: return
        if (isOpen) {
            listener?.onNFCReadSuccess("%010d".format(value), null)
        }
    }
}
