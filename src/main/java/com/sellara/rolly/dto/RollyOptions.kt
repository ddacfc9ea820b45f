package com.sellara.rolly.dto

/**
 * Answer of GET /rolly/options.
 */
data class RollyOptions(
    val taobaoKey: String
)
