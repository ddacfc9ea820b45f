package com.sellara.rolly.dto

/**
 * One entry of the share sheet grid.
 */
data class ShareItem(
    val resId: Int,
    val titleId: Int,
    val onClick: (() -> Unit)?
)
