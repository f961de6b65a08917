/*
 * Carries config-update and log-upload flags with their time and date values, every field
 * nullable.
 */
package com.ixbevo.bracelet.data_model

data class TimeModel(
    val update_config: Boolean?,
    val update_time: Int?,
    val upload_log: Boolean?,
    val upload_date: String?
)
