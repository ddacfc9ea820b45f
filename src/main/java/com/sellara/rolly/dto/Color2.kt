package com.sellara.rolly.dto

import android.content.Context
import android.graphics.Color
import android.view.View
import app.ui.helper.AppUtils
import com.sellara.rolly.App
import java.io.Serializable

class Color2 : Serializable {
    /**
     * These initializers run before every constructor body, so defaultColor, and with it
     * App.instance, is read even when a color is passed in.
     */
    var color: Int = defaultColor
    var colorString: String = getColorString(color)


    constructor() {}

    constructor(context: Context) : this(AppUtils.getThemeColor(context)) {}

    constructor(view: View) : this(view.context) {}

    constructor(color: Int) {
        this.color = color
        this.colorString = getColorString(this.color)
    }

    constructor(colorString: String) {
        // Throws IllegalArgumentException on an unparsable string; the string is kept as given, so
        // it may hold an alpha part.
        this.color = Color.parseColor(colorString)
        this.colorString = colorString
    }

    fun alpha(f: Float = 0.1f): Int {
        return getColorWithAlpha(f, this.color)
    }

    /**
     * The factor is written as-is, with no clamping as in alpha().
     */
    fun rgbaString(factor: Float = 0.1f): String {
        return StringBuilder("rgba(")
            .append(Color.red(this.color)).append(',').append(Color.green(this.color)).append(',').append(
                Color.blue(this.color)
            ).append(',').append(factor).append(')').toString()
    }

    companion object {
        val defaultColor: Int = AppUtils.getThemeColor(App.instance)

        fun getColorString(intColor: Int): String {
            // The alpha byte is dropped, e.g. 0x80FF0000 gives "#FF0000".
            return String.format("#%06X", 0xFFFFFF and intColor)
        }

        // Alpha in the top byte, RGB from the lower 24 bits of the given color
        fun getColorWithAlpha(alpha: Float, intColor: Int): Int {
            // For example, 0.1 gives 25 (25.5 truncated), i.e. 0x19.
            return Math.min(255, Math.max(0, (alpha * 255.0f).toInt())) shl 24 or (intColor and 16777215)
        }
    }
}
