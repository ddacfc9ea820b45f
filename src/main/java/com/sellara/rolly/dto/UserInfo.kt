package com.sellara.rolly.dto

data class UserInfo(
    val id: Long,
    val name: String,
    var gender: Int,
    var avatar: String?,
    var nickName: String?
) {
    /**
     * Only null falls back to the default image; any non-null value is returned unchanged.
     */
    val avatarOrDefault: String
        get() = avatar ?: "http://203.0.113.10/images/default_avatar_big.png"

    val displayName: String
        get() = nickName ?: name
}
