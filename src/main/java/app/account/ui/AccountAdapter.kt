/*
 * Shows an account screen as a RecyclerView list whose entries are told apart by runtime type:
 * user info, account rows, a logout row and Float spacers. getItemViewType maps each entry to a
 * layout resource id. onCreateViewHolder inflates that id and builds the matching holder, and
 * onBindViewHolder checks the type again and casts both the entry and the holder. The handler and
 * executor given at construction go only to the account-row holders, and the extra-text work runs
 * on that executor.
 */
package app.account.ui

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.color.HeightViewHolder
import app.ui.helper.AppUtils
import com.sellara.rolly.R
import com.sellara.rolly.dto.ItemAccountLogoutPH
import com.sellara.rolly.dto.ItemAccountPH
import com.sellara.rolly.dto.UserInfo
import com.bumptech.glide.Glide
import java.util.concurrent.Executor

class AccountAdapter(
    val list: List<Any>,
    val handler: Handler,
    val executor: Executor
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The layout id doubles as the view type, so onCreateViewHolder can inflate it directly; for
     * example [UserInfo, 8f, ItemAccountPH] gives a user-info row, a gray spacer and an account
     * row. Any other entry type throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            is UserInfo -> {
                R.layout.item_account_user_info
            }
            is ItemAccountPH -> {
                R.layout.item_account
            }
            is ItemAccountLogoutPH -> {
                R.layout.item_account_logout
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
            R.layout.item_account_user_info -> {
                holder as AccountViewHolder
                holder.nameView.text = (item as UserInfo).displayName
                (Glide.with(holder.rootView).load(item.avatarOrDefault)).apply {
                    transition(AppUtils.crossFadeOptions)
                    into(holder.avatarView)
                }

            }
            R.layout.item_account -> {
                holder as ItemViewHolder
                // A missing icon is made INVISIBLE rather than GONE, so the row keeps its layout
                // space. Visibility is set in both branches because a recycled holder keeps the
                // state of its last item.
                if ((item as ItemAccountPH).icon == null) {
                    holder.iconView.visibility = View.INVISIBLE
                } else {
                    holder.iconView.visibility = View.VISIBLE
                    holder.iconView.setImageResource(item.icon!!)
                }
                holder.titleView.text = item.name
                // The author view starts hidden on every bind, and the tag records which item the
                // holder now shows. The tag is set before the extra-text task is queued.
                holder.authorView.visibility = View.GONE
                holder.authorView.tag = item
                // the extra text is computed off the main thread
                if (item.getExtra != null) {
                    holder.executor.execute(ExtraTextUpdater(holder,item))
                }
                // With no onClick the listener becomes null, which clears any listener left from
                // an earlier item on a recycled holder.
                holder.rootView.setOnClickListener(item.onClick?.let { FunctionClickListener(it) })
            }
            R.layout.item_account_logout -> {
                holder as SimpleViewHolder
                holder.rootView.setOnClickListener(FunctionClickListener((item as ItemAccountLogoutPH).onClick))
            }
            // The Float entry itself is the value passed to applyHeightDp, for example 8f for a
            // spacer.
            R.layout.item_empty_gray -> {

                (holder as HeightViewHolder).applyHeightDp(item as Float)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_account_user_info -> {
                AccountViewHolder(itemView)
            }
            R.layout.item_account -> {
                ItemViewHolder(itemView, executor, handler)
            }
            R.layout.item_account_logout -> {
                SimpleViewHolder(itemView)
            }
            R.layout.item_empty_gray -> HeightViewHolder(itemView)
            else -> {
                throw IllegalArgumentException("unknown view type $viewType")
            }
        }
    }
}
