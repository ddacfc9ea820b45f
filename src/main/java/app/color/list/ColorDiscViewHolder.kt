/*
 * Holds a selectable color disc card with a check image. A click passes the tagged ColorItem and
 * this holder to onSelected, which can then toggle check.
 */
package app.color.list

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.sellara.rolly.R

class ColorDiscViewHolder(
    @JvmField val view: View,
    val onSelected: ((ColorItem, ColorDiscViewHolder) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    /**
     * The root view must be a CardView, or this cast fails when the holder is built.
     */
    @JvmField val card = view as CardView
    @JvmField val check: ImageView = view.findViewById<ImageView>(R.id.check)

    init {
        // The bound color item is kept in the view's tag
        card.setOnClickListener {
            onSelected?.invoke(view.tag as ColorItem, this)
        }
    }
}
