package com.zallalia.logger.utils

import java.security.MessageDigest

object DigestUtils {
    /**
     * Lowercase hex MD5 of the UTF-8 bytes, e.g. "" gives d41d8cd98f00b204e9800998ecf8427e.
     */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
