package com.sellara.rolly.dto

import java.util.ArrayList

/**
 * Dictionary answer (Youdao style). errorCode "0" means found.
 */
data class Translation(
    var errorCode: String? = null,
    var query: String? = null,
    var ukPhonetic: String? = null,
    var usPhonetic: String? = null,
    var basic: Basic? = null,
    var translation: ArrayList<String>? = null,
    var web: ArrayList<KeyValuePair<String, ArrayList<String>>>? = null
)
