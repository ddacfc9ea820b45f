package app.reader.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellara.rolly.R
import com.sellara.rolly.dto.ShareItem

class ShareViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.imgIcon)!!
    val title: TextView = view.findViewById(R.id.title)!!

    init {
        view.setOnClickListener {
            val item = view.tag as ShareItem
            item.onClick?.invoke()
        }
    }
}
