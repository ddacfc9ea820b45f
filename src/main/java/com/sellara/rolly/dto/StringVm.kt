package com.sellara.rolly.dto

/**
 * A request body holding one string (a feed id or url).
 */
data class StringVm(
    val value: String
)
