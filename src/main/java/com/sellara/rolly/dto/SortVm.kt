package com.sellara.rolly.dto

/**
 * One feed's position, sent to POST /rolly/feed/sort.
 */
data class SortVm(
    val id: String,
    val order: Int,
    val orderInGroup: Int
)
