/*
 * Shows a drag-sortable list of feeds and saves the new order through FeedRepository. When the
 * activity intent carries both "Group" and "GroupFeedList", it sorts that group's feeds and writes
 * orderInGroup; otherwise it loads all feeds in the background and writes order. showFeeds records
 * each feed's starting order in orderByFeedId and fills the feeds list, which the adapter and
 * ResortMoveCallback both reorder in place. saveOrder later compares against that record. EventBus
 * events reload the list or drop feeds that moved to another group, and a successful save posts
 * "SubscribeChange" and finishes the activity.
 */
package com.sellara.rolly.ui.resort

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.color.PlaceholderViewHolder
import app.repository.FeedRepository
import app.resort.list.DeleteFeedClickListener
import app.resort.list.EditFeedAction
import app.resort.list.DeleteFeedClickAction
import app.resort.list.ResortAdapter
import app.resort.list.ResortMoveCallback
import app.resort.list.StartDragAction
import app.ui.helper.AppUtils
import com.sellara.rolly.R
import com.sellara.rolly.dto.Event
import com.sellara.rolly.entity.Feed
import com.sellara.rolly.entity.Group
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ResortFragment : Fragment() {

    lateinit var recycler: RecyclerView
    private lateinit var fullPagePlaceholder: PlaceholderViewHolder
    @JvmField val feedRepository = FeedRepository.INSTANCE

    /**
     * This single list is shared by the adapter and the move callback, so drags reorder it
     * directly and saveOrder reads the dragged order from it.
     */
    @JvmField val feeds = ArrayList<Feed>(100)
    @JvmField val handler = Handler()
    /** 记录原 Order，用于判断是否进行了重新排序 */
    val orderByFeedId = ArrayMap<String, Int>(feeds.size)
    private var inGroup = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Paired with unregister in onDestroy, so events arrive for the whole fragment lifetime
        // and not only while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.fragment_sort, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_resort, container, false)

        val activity = activity
        // This local feeds holds the group list from the intent and shadows the field. Group mode
        // needs both extras; otherwise all feeds are loaded.
        @Suppress("UNCHECKED_CAST")
        val feeds = activity?.intent?.getSerializableExtra("GroupFeedList") as ArrayList<Feed>?
        val group = activity?.intent?.getSerializableExtra("Group") as Group?
        if (group != null && feeds != null) {
            inGroup = true
            activity?.setTitle(group.name)
        }

        recycler = root.findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        val callback = ResortMoveCallback(this.feeds)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(recycler)
        val dragHandleTouchListener = StartDragAction(touchHelper)
        val onDeleteClick = DeleteFeedClickAction(this)
        val onEditClick = EditFeedAction(this)
        recycler.adapter = ResortAdapter(
            this.feeds,
            dragHandleTouchListener,
            onDeleteClick,
            onEditClick,
            inGroup
        )

        fullPagePlaceholder = PlaceholderViewHolder(
            root.findViewById(R.id.fullPagePlaceholder), null, null, null,
            placeholderStyle,
            AppUtils.getThemeColor(root)
        )

        // feeds!! is the intent list here, which is non-null because inGroup is set only when both
        // extras were present.
        if (inGroup) {
            showFeeds(feeds!!)
        } else {
            loadFeeds()
        }

        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: Event) {
        when (event.key) {
            "SubscribeChange" -> {
                // Group mode works on the list from the intent, so a subscription change does not
                // reload it.
                if (inGroup) return

                loadFeeds()
            }

            Event.EditFeed -> {
                val editedFeed = event.data as Feed
                if (!inGroup) return

                // 群组内的订阅源如果修改了群组，从当前列表移除
                val feed = feeds.find { it.id == editedFeed.id }
                // Only a changed groupId removes the feed; any other edit leaves the list
                // untouched.
                if (feed != null && feed.groupId != editedFeed.groupId) {
                    feeds.remove(feed)
                    recycler.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.btnSave -> {
                saveOrder()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    fun saveOrder() {
        val dialog = AppUtils.createLoadingDialog(context)

        // List positions become the new order values: the feed at index 0 gets 0, index 1 gets 1,
        // and so on.
        for (order in feeds.indices) {
            if (inGroup) {
                feeds[order].orderInGroup = order
            } else {
                feeds[order].order = order
            }
        }

        // 对比拖拽结果和拖拽前的顺序，如果没有进行重新排序，则不需要保存
        // 群组内保存的是 orderInGroup
        if (!inGroup &&
            orderByFeedId.size == feeds.size &&
            feeds.all { feed ->
                orderByFeedId.any { it.key == feed.id && it.value == feed.order }
            }) {
            // Orders were just set to list indices, so this early exit also needs the recorded
            // values to be 0, 1, 2… in list order. Recorded orders such as 3 and 7 trigger a save
            // even without any drag.
            dialog?.cancel()
            activity?.finish()
            return
        }

        // The background block's Boolean result from reorderFeeds is what runOnUI receives as
        // success.
        AppUtils.runWithFragment(
            fragment = this,
            handler = handler,
            runOnBackground = {
                feedRepository.reorderFeeds(feeds)
            },
            runOnUI = { success ->
                dialog?.cancel()

                if (success) {
                    // This fragment is also subscribed, so outside group mode it starts loadFeeds
                    // just as the activity finishes.
                    EventBus.getDefault().post(Event("SubscribeChange"))
                    activity?.finish()
                } else {
                    Snackbar.make(recycler, R.string.save_failed, Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry) {
                            saveOrder()
                        }
                        .setActionTextColor(Color.GREEN)
                        .show()
                }
            }
        )
    }

    fun loadFeeds() {
        // The UI callback drops the result if the fragment is detached or its activity is gone or
        // destroyed, because showFeeds touches views.
        AppUtils.runWithFragment(
            fragment = this,
            handler = handler,
            runOnBackground = {
                feedRepository.getFeeds()
            },
            runOnUI = { result ->
                val acti = activity
                if (isDetached || acti == null || acti.isDestroyed) return@runWithFragment

                showFeeds(result)
            }
        )
    }

    fun showFeeds(result: List<Feed>) {
        // An empty result leaves feeds and orderByFeedId unchanged and only replaces the list with
        // the empty placeholder.
        if (result.isEmpty()) {
            fullPagePlaceholder.showEmpty()
            recycler.visibility = View.GONE
            return
        }

        // 记录原顺序，用于比较重新排序后的结果
        if (inGroup) {
            // Entries are added or overwritten but never removed, so ids from an earlier load stay
            // in the map.
            result.forEach { orderByFeedId[it.id] = it.orderInGroup }
        } else {
            result.forEach { orderByFeedId[it.id] = it.order }
        }

        recycler.visibility = View.VISIBLE
        fullPagePlaceholder.hide()
        feeds.clear()
        feeds.addAll(result)
        recycler.adapter?.notifyDataSetChanged()
    }

    companion object {
        val placeholderStyle = PlaceholderViewHolder.defaultOptions

        fun newInstance(): ResortFragment {
            return ResortFragment()
        }

        /**
         * A confirmation is shown only outside group mode and when the fragment has a context;
         * otherwise nothing happens. The OK button passes the feed, its position and its view to
         * DeleteFeedClickListener.
         */
        @JvmStatic fun confirmDelete(fragment: ResortFragment, position: Int, view: View, feed: Feed) {
            val context = fragment.context
            if (!fragment.inGroup && context != null) {
                AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.delete_confirm)
                    .setPositiveButton(
                        android.R.string.ok,
                        DeleteFeedClickListener(fragment, feed, position, view)
                    )
                    .show()
            }
        }
    }
}
