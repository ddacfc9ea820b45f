/*
 * Pairs a gender with an optional nickname as one immutable value.
 */
package com.sellara.rolly.dto

data class UserInfoEditVm(
    val gender: Int,
    val nickName: String?
)
