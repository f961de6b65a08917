/*
 * Generic response envelope: status code, message, success flag and a typed data payload.
 */
package com.zallalia.logger.model

data class BaseResponse<T>(val code: Int,
                           val data: T,
                           val msg: String,
                           val result: Boolean)
