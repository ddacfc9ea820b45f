package com.sellara.rolly.dto

/**
 * Body of POST /statistic/rolly: one app event.
 */
data class RollyLogVm(
    val language: String,
    val platform: String,
    val event: String,
    val data: String?
)
