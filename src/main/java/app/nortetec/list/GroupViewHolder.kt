/*
 * Holds the views of one group row in a RecyclerView list and sends taps on its delete and edit
 * icons to the callbacks passed to the constructor. The row's Group is read from rootView.tag only
 * when an icon is tapped, so the adapter must set that tag to the current Group while binding. One
 * ButtonClickListener class serves both icons, which are told apart by an integer type code.
 */
package app.nortetec.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellara.rolly.R
import com.sellara.rolly.entity.Group

class GroupViewHolder(
  @JvmField val rootView: View,
  onDeleteClick: ((holder: GroupViewHolder, v: View, group: Group) -> Unit)?,
  onEditClick: ((group: Group) -> Unit)?
) : RecyclerView.ViewHolder(rootView) {
  @JvmField val title: TextView = rootView.findViewById(R.id.title)
  @JvmField val dragImage: ImageView = rootView.findViewById(com.sellara.rolly.R.id.imgDrag)
  val deleteButton: ImageView = rootView.findViewById(com.sellara.rolly.R.id.imgDelete)
  val editButton: ImageView = rootView.findViewById(com.sellara.rolly.R.id.imgEdit)

  init {
    deleteButton.setOnClickListener(ButtonClickListener(this, 0, onDeleteClick))
    editButton.setOnClickListener(ButtonClickListener(this, 1, onEditClick))
  }

  private class ButtonClickListener(
    private val holder: GroupViewHolder,
    private val type: Int,
    private val onClick: Any?
  ) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
      when (type) {
        // deleteButton click
        0 -> {
          // Code 0 casts the untyped callback back to the three-argument delete signature, which
          // receives this holder, the tapped view and the Group. Code 1 uses the one-argument edit
          // signature. A null callback makes the tap do nothing.
          val onDelete = onClick as ((GroupViewHolder, View, Group) -> Unit)?
          onDelete?.invoke(holder, v, holder.rootView.tag as Group)
        }
        // editButton click
        1 -> {
          val onEdit = onClick as ((Group) -> Unit)?
          onEdit?.invoke(holder.rootView.tag as Group)
        }
        else -> throw NullPointerException()
      }
    }
  }
}
