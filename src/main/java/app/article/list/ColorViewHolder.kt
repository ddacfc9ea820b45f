/*
 * Shows one Color2 swatch: the text takes the color and the background its alpha() value. Both are
 * set once at construction, so a holder keeps one color. Taps call onClick when it is given.
 */
package app.article.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2

class ColorViewHolder(
    val view: View,
    val color: Color2,
    val onClick: (() -> Unit)?
) : RecyclerView.ViewHolder(view) {

    val text: TextView = view.findViewById<TextView>(R.id.text)!!

    init {
        view.setOnClickListener { onClick?.invoke() }
        text.setTextColor(color.color)
        // Background uses the same color with its default alpha
        text.setBackgroundColor(color.alpha())
    }
}
