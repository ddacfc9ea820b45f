/*
 * User profile with fallbacks: a null avatar gives a default image URL, and a null nickname gives
 * the name.
 */
package com.sellara.rolly.dto

import app.ui.helper.ApiClient

data class UserInfo(
    val id: Long,
    val name: String,
    var gender: Int,
    var avatar: String?,
    var nickName: String?
) {
    val avatarOrDefault: String
        get() = avatar ?: ApiClient.BASE_URL + "/images/default_avatar_big.png"

    val displayName: String
        get() = nickName ?: name
}
