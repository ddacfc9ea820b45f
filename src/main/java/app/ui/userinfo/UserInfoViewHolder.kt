/*
 * Holds a text row's title and value views and passes clicks to the UserInfoModel that the adapter
 * stores in the row's tag.
 */
package app.ui.userinfo

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sellara.rolly.R

class UserInfoViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val title: AppCompatTextView = view.findViewById(R.id.title)
    val author: AppCompatTextView = view.findViewById(R.id.author)

    init {
        view.setOnClickListener {
            // The model is read when clicked, not when the holder is built, so a recycled holder
            // reports its current item. A null onClick ignores the click.
            val userInfoModel = view.tag as UserInfoModel
            userInfoModel.onClick?.invoke(it, userInfoModel)
        }
    }

    class UserInfoModel(
        key: String,
        val title: String,
        val value: String?,
        val onClick: ((View, UserInfoModel) -> Unit)?
    )

}
