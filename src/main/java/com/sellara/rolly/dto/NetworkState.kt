/*
 * Describes a load state as a status plus an optional message; only the companion can create
 * instances.
 */
package com.sellara.rolly.dto

class NetworkState private constructor(val status: Status, val msg: String? = null) {
    companion object {
        val LOADED = NetworkState(Status.SUCCEEDED)
        val LOADING = NetworkState(Status.LOADING)
        fun error(msg: String? = null) = NetworkState(Status.FAILED, msg)
    }
}

enum class Status { SUCCEEDED, LOADING, FAILED }
