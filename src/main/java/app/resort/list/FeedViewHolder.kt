/*
 * Holds the views of one feed row (title, drag handle, icon image and icon text) and sends taps on
 * its delete and edit icons to the callbacks passed to the constructor. The Feed is read from
 * rootView.tag only when an icon is tapped, so binding must set the tag first. hideDelete decides
 * the delete icon's visibility once, at creation, and nothing here changes it later, so a recycled
 * holder keeps that choice.
 */
package app.resort.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.sellara.rolly.R
import com.sellara.rolly.entity.Feed

class FeedViewHolder(
  @JvmField val rootView: View,
  onDeleteClick: ((holder: FeedViewHolder, v: View, feed: Feed) -> Unit)?,
  onEditClick: ((feed: Feed) -> Unit)?,
  hideDelete: Boolean
  ) : RecyclerView.ViewHolder(rootView) {
  @JvmField val title: TextView = rootView.findViewById(R.id.title)
  @JvmField val dragImage: ImageView = rootView.findViewById(com.sellara.rolly.R.id.imgDrag)
  @JvmField val iconImage: AppCompatImageView = rootView.findViewById(com.sellara.rolly.R.id.imgIcon)
  @JvmField val iconText: TextView = rootView.findViewById(com.sellara.rolly.R.id.txtIcon)
  val deleteButton: ImageView = rootView.findViewById(com.sellara.rolly.R.id.imgDelete)
  val editButton: ImageView = rootView.findViewById(com.sellara.rolly.R.id.imgEdit)

  init {
    // The delete listener is attached even when hideDelete is true. A GONE view receives no taps,
    // so the listener then stays inert.
    deleteButton.setOnClickListener(ButtonClickListener(this, 0, onDeleteClick))
    editButton.setOnClickListener(ButtonClickListener(this, 1, onEditClick))
    if (hideDelete) {
      deleteButton.visibility = View.GONE
    } else {
      deleteButton.visibility = View.VISIBLE
    }
  }

  private class ButtonClickListener(
    private val holder: FeedViewHolder,
    private val type: Int,
    private val onClick: Any?
    ) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
      when (type) {
        // deleteButton click
        0 -> {
          // Code 0 casts the stored callback to the delete signature, which also receives this
          // holder and the tapped view. Code 1 casts it to the one-argument edit signature. A null
          // callback leaves the tap without effect, and any other code throws.
          val onDelete = onClick as ((FeedViewHolder, View, Feed) -> Unit)?
          onDelete?.invoke(holder, v, holder.rootView.tag as Feed)
        }
        // editButton click
        1 -> {
          val onEdit = onClick as ((Feed) -> Unit)?
          onEdit?.invoke(holder.rootView.tag as Feed)
        }
        else -> throw NullPointerException()
      }
    }

  }
}
