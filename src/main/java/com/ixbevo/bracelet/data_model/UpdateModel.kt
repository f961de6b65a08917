/*
 * Holds a download link and version; only isForce is mutable and may be null.
 */
package com.ixbevo.bracelet.data_model

data class UpdateModel(
    val download_url: String,   //  下载链接
    val version: String,    //  版本号
    var isForce: Boolean?   //  是否强制
)
