package com.zallalia.logger.network

/**
 * A failed request with the server's (or -1 for a network failure) code and message.
 */
class APIException(val code: Int, message: String?) : Exception(message)
