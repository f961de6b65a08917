/*
 * Wraps a payload of any type with a status code and message; data may be null.
 */
package com.ixbevo.bracelet.data_model

data class PPResponse<T>(
    val code: Int,
    val message: String,
    val data: T?
)
