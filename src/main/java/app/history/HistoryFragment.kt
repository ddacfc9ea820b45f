/*
 * Shows the article reading history in a RecyclerView, loaded from the article DAO in pages of 50,
 * with a SearchView in the options menu that filters it by keyword. The adapter and the
 * InfiniteScrollListener share one `items` list, which holds ArticleBrief rows followed by a
 * footer state, or a single Nothing placeholder. loadPage marks the footer Loading and queries on
 * the executor. The handler posts the result back, which is appended before the footer for later
 * pages or applied by showResults. The list, page and keyword go into the saved state and are
 * restored in onCreateView.
 */
package app.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.model.ArticleBrief
import app.color.FooterViewHolder
import app.color.PlaceholderViewHolder
import app.article.list.ArticleListAdapter
import app.article.list.InfiniteScrollListener
import app.ui.helper.AppUtils
import com.sellara.rolly.App
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2
import com.sellara.rolly.ui.text.TextActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class HistoryFragment : Fragment() {
    private val handler = Handler()

    private lateinit var recycler: RecyclerView
    private var itemAnimator: RecyclerView.ItemAnimator? = null
    /**
     * Runs the first-page load, every page query and the history clear off the main thread;
     * results come back through `handler`.
     */
    private val executor = Executors.newCachedThreadPool()
    /**
     * Holds ArticleBrief rows, then a FooterState as the last entry, or only
     * PlaceholderState.Nothing. It is changed on the main thread, each change followed by an
     * adapter notify. The capacity of 200 is four pages of 50.
     */
    private val items = ArrayList<Any>(50 * 4)
    /**
     * 1-based: the first page and each new search use 1.
     */
    var pageIndex = 1
    @JvmField val pageSize = 50
    private lateinit var color: Color2

    private lateinit var scrollListener: InfiniteScrollListener<ArticleBrief>
    private lateinit var searchView: SearchView

    /**
     * Current searched word.
     */
    @JvmField var keyword: String? = null

    /**
     * Whether a search request has sent out.
     */
    private var searchPending = false

    /**
     * Browser articles open their url with the chosen color and run ArticleReadTask on the App
     * executor. Other articles open TextActivity with request code 1, whose result arrives in
     * onActivityResult.
     */
    fun openArticle(article: ArticleBrief) {
        if (article.openBrowser) {
            // an article's own color takes precedence over the theme color
            val articleColor = article.color?.let { Color2(it) } ?: color
            AppUtils.openUrlWithColor(context, articleColor, article.url)
            (App.executor.value as ExecutorService).execute(ArticleReadTask(article))
            return
        }

        startActivityForResult(TextActivity.createIntent(context!!, article, null), 1)
    }

    /**
     * Solve return value of method startActivityForResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, whatever the request code.
        AppUtils.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_read_history, menu)

        val item = menu.findItem(R.id.actionSearch)

        // Set only here, so searchView exists only once the menu has been created.
        searchView = item.actionView as SearchView
        searchView.isSubmitButtonEnabled = true
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Emptying the field goes back to the unfiltered history from page 1; typing other
                // text loads nothing until submit.
                if (newText.isNullOrEmpty()) {
                    pageIndex = 1
                    keyword = null
                    loadPage(pageIndex, false)
                }
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                pageIndex = 1
                keyword = query
                // While a load is pending, a submit only updates keyword; the finished load sees
                // the change and reloads. loadPage's callback clears the flag.
                if (!searchPending) {
                    searchPending = true
                    val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(recycler.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    loadPage(pageIndex, false)
                }
                return true
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_read_history, container, false)
        // Without this, onCreateOptionsMenu is never called and there is no search or clear
        // action.
        setHasOptionsMenu(true)

        recycler = view.findViewById(R.id.recycler)
        // The theme color is passed to the adapter and used in openArticle when an article has no
        // color of its own.
        color = Color2(AppUtils.getThemeColor(view))

        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = ArticleListAdapter(
            recycler.context, items,
            ViewIgnoredAction.INSTANCE,
            ArticleViewAction(this@HistoryFragment),
            true, null, null,
            color, null, null, null, null,
            KeywordGetter(this), false, 0x2F60
        )

        scrollListener = InfiniteScrollListener(
            items,
            recycler.layoutManager as LinearLayoutManager,
            LoadMoreHandler(this@HistoryFragment),
            null
        )
        recycler.addOnScrollListener(scrollListener)

        // On a fresh start, LoadFirstPageTask runs on the executor and ListUpdateAction gets its
        // result through the handler.
        if (savedInstanceState == null) {
            AppUtils.runInBackground(executor, handler, LoadFirstPageTask(this), ListUpdateAction(this))
            return view
        }

        // restore recycler-view from saved-instance-state
        recycler.itemAnimator = itemAnimator

        // The keys read here must match those written in onSaveInstanceState.
        val list = savedInstanceState.getSerializable("list") as ArrayList<Any>
        items.addAll(list)
        pageIndex = savedInstanceState.getInt("pageIndex")
        keyword = savedInstanceState.getString("keyword", null)

        // A list saved while its first page was still loading is loaded again.
        if (items.isEmpty()) {
            AppUtils.runInBackground(executor, handler, LoadFirstPageTask(this), ListUpdateAction(this))
        }

        // if the last item is a footer state
        val obj = items.lastOrNull()
        // then, update it's state
        if (obj is FooterViewHolder.FooterState) {
            // A saved Loading footer becomes Idle, as does an Idle one; other footer states stay.
            if (obj == FooterViewHolder.FooterState.Loading || obj == FooterViewHolder.FooterState.Idle) {
                items[items.size - 1] = FooterViewHolder.FooterState.Idle
                // A short list may not fill the screen, so no scroll would reach the listener; an
                // idle event is sent by hand. Example: 5 articles plus a footer makes 6 items.
                if (items.size < 10) {
                    scrollListener.onScrollStateChanged(recycler, RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionClear -> {
                AlertDialog.Builder(context!!)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.next_will_clear_history)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(
                        android.R.string.ok
                    ) { _, _ ->
                        executor.execute {
                            // Read times are cleared on the executor. The list change is posted to
                            // the main thread: removal is notified with the old size, then the
                            // single Nothing placeholder is inserted.
                            App.database.articleDao().clearReadTime()
                            handler.post {
                                val oldSize = items.size
                                items.clear()
                                recycler.adapter?.notifyItemRangeRemoved(0, oldSize)
                                items.add(PlaceholderViewHolder.PlaceholderState.Nothing)
                                recycler.adapter?.notifyItemInserted(0)
                            }
                        }
                    }.show()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The footer or placeholder entry is saved with the list as well.
        outState.putSerializable("list", items)
        outState.putInt("pageIndex", pageIndex)
        outState.putString("keyword", keyword)
    }

    /**
     * Fetches one page of 50 for the current keyword. The callback then appends it, discards it,
     * or passes it to showResults.
     */
    fun loadPage(page: Int, replace: Boolean) {
        pageIndex = page

        // The footer shows Loading before the query starts.
        FooterViewHolder.COMPANION.setState(FooterViewHolder.FooterState.Loading, items, recycler.adapter)

        // The keyword is captured now, so that the callback can tell whether a newer search came
        // in.
        val query = keyword
        AppUtils.runInBackground<List<ArticleBrief>>(
            executor,
            handler,
            {
                // Keyword is read when loadPage is called; a query submitted while this load runs
                // is loaded once these results are back. A blank keyword falls back to the
                // unfiltered history. Otherwise it is wrapped in % wildcards.
                query.let {
                    if (it.isNullOrBlank()) {
                        App.database.articleDao().getReadArticles(pageSize, AppUtils.pageOffset(page, pageSize))
                    } else {
                        App.database.articleDao()
                            .searchReadArticles(pageSize, AppUtils.pageOffset(page, pageSize), "%$query%")
                    }
                }
            },
            { posts ->
                if (!isDetached && activity != null && !activity!!.isDestroyed) {
                    // searchPending is cleared only when the fragment is still attached and the
                    // activity is alive.
                    searchPending = false
                    // Example: a load for "a" is running and "ab" is submitted; keyword becomes
                    // "ab" but nothing new loads. When "a" returns, its rows are dropped and page
                    // 1 of "ab" is loaded.
                    if (query != keyword) {
                        loadPage(1, false)
                        return@runInBackground
                    }

                    // a further page is inserted in front of the footer
                    if (items.size != 0 && items[items.size - 1] is FooterViewHolder.FooterState && pageIndex != 1) {
                        // An empty later page removes the footer, which ends paging.
                        if (posts.isEmpty()) {
                            FooterViewHolder.COMPANION.removeFooter(items, recycler.adapter)
                        } else {
                            FooterViewHolder.COMPANION.setState(FooterViewHolder.FooterState.Idle, items, recycler.adapter)
                            // Example: 50 articles plus a footer is size 51, so insertAt is 50.
                            // The new posts fill positions 50 to 99 and the footer moves to 100.
                            val insertAt = items.size - 1
                            items.addAll(insertAt, posts)
                            recycler.adapter?.notifyItemRangeInserted(insertAt, posts.size)
                        }
                    } else {
                        // Reached for page 1 or when the list has no trailing footer, such as the
                        // placeholder case.
                        showResults(posts, replace)
                    }
                }
            }
        )
    }

    /**
     * Replaces the whole list. With replace false it uses notifyDataSetChanged and scrolls to the
     * top; with replace true it uses range notifications. An empty result becomes the Nothing
     * placeholder. Otherwise an Idle footer follows the posts and an idle scroll event is sent so
     * the listener can check for more.
     */
    fun showResults(posts: List<ArticleBrief>, replace: Boolean) {
        if (!replace) {
            items.clear()
            if (posts.isEmpty()) {
                items.add(PlaceholderViewHolder.PlaceholderState.Nothing)
                recycler.adapter?.notifyDataSetChanged()
            } else {
                items.addAll(posts)
                items.add(FooterViewHolder.FooterState.Idle)
                scrollListener.onScrollStateChanged(recycler, RecyclerView.SCROLL_STATE_IDLE)
                recycler.adapter?.notifyDataSetChanged()
                recycler.smoothScrollToPosition(0)
            }
            return
        }

        // Removal is notified with the old size before the list is cleared.
        recycler.adapter?.notifyItemRangeRemoved(0, items.size)
        items.clear()
        if (posts.isEmpty()) {
            items.add(PlaceholderViewHolder.PlaceholderState.Nothing)
            recycler.adapter?.notifyItemRangeInserted(0, 1)
        } else {
            items.addAll(posts)
            items.add(FooterViewHolder.FooterState.Idle)
            scrollListener.onScrollStateChanged(recycler, RecyclerView.SCROLL_STATE_IDLE)
            // The count includes the footer, so 50 posts insert 51 items.
            recycler.adapter?.notifyItemRangeInserted(0, posts.size + 1)
        }
    }

    companion object {
        fun newInstance() = HistoryFragment()
    }
}
