/*
 * Sets a RecyclerView row's height from a dp value, converted to pixels with the display density
 * and rounded.
 */
package app.color

import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class HeightViewHolder(
    val view: View
) : RecyclerView.ViewHolder(view) {

    fun applyHeightDp(heightDp: Float) {
        var height = heightDp
        // Zero means no height given; fall back to 20dp
        if (height == 0f) {
            height = 20f
        }

        (view.layoutParams as RecyclerView.LayoutParams).height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, view.resources.displayMetrics).roundToInt()
    }
}
