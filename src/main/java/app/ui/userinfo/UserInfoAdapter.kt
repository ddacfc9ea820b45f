/*
 * Shows a user-info list of text rows, avatar rows and Float spacers in a RecyclerView. Each
 * entry's runtime type selects a layout id that serves as the view type. onCreateViewHolder
 * inflates that id into the matching holder, and onBindViewHolder casts the entry and the holder
 * by that type. Binding stores the model in the holder view's tag, and the holders read it back
 * when clicked.
 */
package app.ui.userinfo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.color.HeightViewHolder
import app.ui.helper.AppUtils
import app.ui.helper.ApiClient
import com.sellara.rolly.R
import com.bumptech.glide.Glide

class UserInfoAdapter(
    val list: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only the two model classes and Float are accepted; any other entry throws when RecyclerView
     * asks for its type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            is UserInfoViewHolder.UserInfoModel -> {
                R.layout.item_user_info
            }
            is UserInfoAvatarViewHolder.AvatarModel -> {
                R.layout.item_user_info_avatar
            }
            is Float -> {
                R.layout.item_empty_gray
            }
            else -> {
                throw IllegalArgumentException("AccountAdapter getItemViewType ")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        when (getItemViewType(position)) {
            R.layout.item_user_info -> {
                holder as UserInfoViewHolder
                val item = item as UserInfoViewHolder.UserInfoModel
                // The tag must be set on every bind, since the holder's click listener is set once
                // and reads the model from it.
                holder.view.tag = item
                holder.title.text = item.title
                // value may be null, which leaves the text view empty.
                holder.author.text = item.value
            }

            R.layout.item_user_info_avatar -> {
                holder as UserInfoAvatarViewHolder
                val item = item as UserInfoAvatarViewHolder.AvatarModel
                holder.view.tag = item
                holder.title.text = item.title
                (Glide.with(holder.avatar).load(
                    item.avatarUrl ?: ApiClient.BASE_URL + "/images/default_avatar_big.png"
                ))
                    .apply {
                        // Glide loads avatarUrl with the shared cross-fade. When avatarUrl is null
                        // it loads the default avatar path appended to ApiClient.BASE_URL instead.
                        transition(AppUtils.crossFadeOptions)
                        this.into(holder.avatar)
                    }
            }
            // The Float entry is the value passed to applyHeightDp.
            R.layout.item_empty_gray -> {
                (holder as HeightViewHolder).applyHeightDp(item as Float)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the layout params are built for it.
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_user_info -> {
                UserInfoViewHolder(itemView)
            }
            R.layout.item_user_info_avatar -> {
                UserInfoAvatarViewHolder(itemView)
            }
            R.layout.item_empty_gray -> HeightViewHolder(itemView)
            else -> {
                throw IllegalArgumentException("unknown view type $viewType")
            }
        }
    }

}
