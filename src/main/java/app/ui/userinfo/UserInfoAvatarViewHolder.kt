package app.ui.userinfo

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sellara.rolly.R

class UserInfoAvatarViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val avatar = view.findViewById<AppCompatImageView>(R.id.avatar)!!
    val title: AppCompatTextView = view.findViewById(R.id.title)!!

    /**
     * One listener for the holder's lifetime. It reads the model from view.tag, which the adapter
     * sets on each bind, so a recycled row reports its current model.
     */
    init {
        view.setOnClickListener {
            val avatarModel = view.tag as AvatarModel
            avatarModel.onClick?.invoke(it, avatarModel)
        }
    }

    /**
     * key is a plain constructor parameter, not a property, so it is not kept.
     */
    class AvatarModel(
        key: String,
        val title: String,
        val avatarUrl: String?,
        val onClick: ((View, AvatarModel) -> Unit)?
    )
}
