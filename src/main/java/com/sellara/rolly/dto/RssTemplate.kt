package com.sellara.rolly.dto

/**
 * Logo and color the server knows for a feed url.
 */
data class RssTemplate(
    val logoUrl: String?,
    val color: String
)
