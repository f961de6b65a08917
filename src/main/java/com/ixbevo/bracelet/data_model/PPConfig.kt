package com.ixbevo.bracelet.data_model

/**
 * 云端的配置信息
 */
data class PPConfig(
    val admin_pwd: String,  //  管理员密码
    val auth_serial: String,    //  授权序列号
    val company_logo_url: String,   //  公司Logo url
    val company_name: String,   //  公司名称
    val face_switch: String?,
    val qrcode_switch: String?,
    val cash_switch: String?,
    val back_switch: String?,
    val ic_switch: String?,
    val cash_info: String?,
    val welcome_info: String?,
    val dev_name: String?,
    val update_time: Int    //  配置更新的时间
)
