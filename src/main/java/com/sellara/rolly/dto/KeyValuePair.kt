/*
 * A pair of a key and a value with data-class equality.
 */
package com.sellara.rolly.dto

data class KeyValuePair<K, V>(
    val key: K,
    val value: V
)
