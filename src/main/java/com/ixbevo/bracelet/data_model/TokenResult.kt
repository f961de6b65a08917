package com.ixbevo.bracelet.data_model

/**
 * bracelet/token 的结果，token 随后放在 Authorization 头里
 */
data class TokenResult(
    val token: String   //  登录令牌
)
