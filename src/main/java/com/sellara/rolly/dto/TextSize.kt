package com.sellara.rolly.dto

import com.sellara.rolly.App
import com.sellara.rolly.R

/**
 * List text size; the pref "list_text_size" stores the ordinal as a string ("0".."4").
 */
enum class TextSize {
    VERY_VERY_SMALL, VERY_SMALL, SMALL, MIDDLE, LARGE;

    companion object {
        fun convert(value: String): TextSize = values()[value.toInt()]

        fun name(value: Int): String = App.instance.resources.getStringArray(R.array.pref_entries_text_size)[value]
    }
}
