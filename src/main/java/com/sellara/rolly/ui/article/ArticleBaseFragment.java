/*
 * The class keeps one items list that the adapter, the scroll listener and the loaders all read
 * and change, so each change is followed by an adapter notification. onCreateView builds the views
 * and, if the subclass reports content and the list is empty, shows a Loading placeholder and runs
 * the first-page loader with ReloadCallback. The scroll listener calls loadNextPage, and a swipe
 * or the refresh menu item calls refresh, whose result goes to NewDataCallback. showArticles
 * resets page and lastPageSize, loadNextPage advances them, and hasMore reads them to pick the
 * footer state.
 */
package com.sellara.rolly.ui.article;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.article.dao.ArticleDao;
import app.article.list.ArticleClickHandler;
import app.article.list.ArticleListAdapter;
import app.article.list.InfiniteScrollListener;
import app.article.list.MarkFeedsReadTask;
import app.article.list.NewDataCallback;
import app.article.list.RefreshArticlesFunction;
import app.article.list.ReloadCallback;
import app.color.FooterViewHolder;
import app.color.PlaceholderViewHolder;
import app.data.model.ArticleBrief;
import app.ui.helper.AppUtils;
import app.ui.helper.ThemeSettings;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.service.ArticleService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ArticleViewAction;

/**
 * Paged article list behind a pull-to-refresh. Subclasses name the feeds and supply the loaders for
 * the first page, the next page and a refresh. Items are articles followed by one footer state, or
 * a single placeholder state.
 */
public abstract class ArticleBaseFragment extends Fragment {
    /**
     * Bound to the looper of the thread that creates the fragment; background results and the
     * delayed spinner hide are posted through it.
     */
    private final Handler handler = new Handler();
    /**
     * Shared with the adapter and the scroll listener, so changes need an adapter notification;
     * 200 is only the starting capacity. As a fragment field it outlives a destroyed view.
     */
    private final ArrayList<Object> items = new ArrayList<>(200);
    /**
     * A page with fewer than 50 articles marks the end of the data (see hasMore).
     */
    private final int pageSize = 50;
    /**
     * Pages shown so far, so the next page starts at offset pageSize * page.
     */
    private int page = 1;
    /**
     * Size of the most recent page or refreshed list; set by showArticles and loadNextPage.
     */
    private int lastPageSize;
    private View rootView;
    private SwipeRefreshLayout refresher;
    private RecyclerView recycler;
    private ArticleListAdapter adapter;
    private Color2 color;
    /**
     * Null until setOptionsMenu is called, which is why the menu helpers check it.
     */
    private Menu optionsMenu;
    /**
     * Run once by NewDataCallback after the refreshed list is shown.
     */
    @Nullable
    public Runnable afterRefresh;

    /**
     * Runs in the background and hands its list to ReloadCallback, both on view creation and when
     * the unread filter is toggled.
     */
    @NotNull
    public abstract Function0<List<ArticleBrief>> fetchFirstPage();

    /**
     * A subclass can build its offset from getPage and getPageSize; a RuntimeException thrown here
     * turns the footer to Error.
     */
    @NotNull
    public abstract Function0<List<ArticleBrief>> fetchNextPage();

    @NotNull
    public abstract Function0<DataResult<List<ArticleBrief>>> fetchRefresh();

    @NotNull
    public abstract List<String> getSourceNames();

    /**
     * Reads the launching intent and sets colour and title; false means there is nothing to load.
     */
    public abstract boolean initFromIntent();

    /**
     * Whether another page may follow, judged by the size of the last page loaded.
     */
    public boolean hasMore() {
        // Example: a page of 50 gives true and an Idle footer, 49 gives false and NoMoreData. If
        // the last page held exactly 50, the footer stays Idle until the next load comes back
        // empty.
        return this.lastPageSize >= this.pageSize;
    }

    /**
     * The refresh item is disabled and the spinner shown first; then fetchRefresh runs on the
     * shared executor with no delay.
     */
    public void refresh() {
        this.startMenuRefresh();
        this.showRefresher();
        AppUtils.INSTANCE.runInBackground(this.getExecutor(), this.handler, this.fetchRefresh(), new NewDataCallback(this), 0L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NotNull Event event) {
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_article_list, container, false);
        this.refresher = this.rootView.findViewById(R.id.refresher);
        this.recycler = this.rootView.findViewById(R.id.recycler);
        this.color = new Color2(AppUtils.INSTANCE.getThemeColor(this.getContext()));
        // Runs after color holds the theme color, so a subclass may replace it with setColor
        // before the refresher and the adapter read it.
        boolean hasContent = this.initFromIntent();
        this.refresher.setColorSchemeColors(this.color.getColor());
        this.refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ArticleBaseFragment.this.refresh();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.recycler.setLayoutManager(layoutManager);
        // textSize, placeholder options, source click and big images take their defaults.
        this.adapter = new ArticleListAdapter(this.getContext(), this.items, new ArticleViewAction(0, this), new ArticleClickHandler(this), false, null, new ArticleViewAction(2, this), this.color, null, null, new ArticleViewAction(1, this), new RefreshArticlesFunction(this), null, false, 0x3320);
        this.recycler.setAdapter(this.adapter);
        // The article handed to the callback is ignored; the next page is chosen through page.
        this.recycler.addOnScrollListener(new InfiniteScrollListener<ArticleBrief>(this.items, layoutManager, new Function1<ArticleBrief, Unit>() {
            @Override
            public Unit invoke(ArticleBrief last) {
                ArticleBaseFragment.loadNextPage(ArticleBaseFragment.this);
                return Unit.INSTANCE;
            }
        }, null));
        // onCreateView can run again on the same fragment after onDestroyView, and EventBus throws
        // on a second registration, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A rebuilt view keeps the old items and loads nothing; when the subclass found nothing to
        // load, the list stays empty.
        if (hasContent && this.items.isEmpty()) {
            this.items.add(PlaceholderViewHolder.PlaceholderState.Loading);
            AppUtils.INSTANCE.runWithFragment(this, this.handler, this.fetchFirstPage(), new ReloadCallback(this), 0L);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView, so no events are handled while the view is
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionToggleOnlyUnread) {
            SharedPreferences preferences = ThemeSettings.preferences;
            // apply updates the in-memory value at once, so the icon lookup and the reload below
            // already see the flipped value.
            preferences.edit().putBoolean("only_unread", !preferences.getBoolean("only_unread", false)).apply();
            item.setIcon(ThemeSettings.instance.getUnreadIcon());
            AppUtils.INSTANCE.runWithFragment(this, this.handler, this.fetchFirstPage(), new ReloadCallback(this), 0L);
            return true;
        } else if (id == R.id.actionMarkAllRead) {
            // The stored articles are updated on the executor, while the loop below changes the
            // shown ones at once; placeholders and footers fail the instanceof check and are
            // skipped.
            this.getExecutor().execute(new MarkFeedsReadTask(this));
            for (Object object : this.items) {
                if (object instanceof ArticleBrief) {
                    ((ArticleBrief) object).percentage = 0.0f;
                }
            }
            this.adapter.notifyDataSetChanged();
            return true;
        } else if (id == R.id.actionRefresh) {
            this.refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.INSTANCE.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the list with the given articles and a footer, or the Nothing placeholder when there
     * are none. Without replace the list also goes back to its top.
     */
    public final void showArticles(@NotNull List<ArticleBrief> list, boolean replace) {
        // page goes back to 1 because the given list counts as the first page. Example: 50
        // articles give 51 items ending in an Idle footer; 0 articles give one Nothing placeholder
        // and no footer.
        this.items.clear();
        this.page = 1;
        this.lastPageSize = list.size();
        if (list.isEmpty()) {
            this.items.add(PlaceholderViewHolder.PlaceholderState.Nothing);
        } else {
            this.items.addAll(list);
            this.items.add(this.hasMore() ? FooterViewHolder.FooterState.Idle : FooterViewHolder.FooterState.NoMoreData);
        }
        this.adapter.notifyDataSetChanged();
        if (!replace) {
            this.recycler.scrollToPosition(0);
        }
    }

    /**
     * Footer Loading, then the next page in the background, inserted before the footer. The footer
     * ends Idle, NoMoreData, or Error when the loader threw.
     */
    public static void loadNextPage(final ArticleBaseFragment fragment) {
        // The footer shows Loading before the loader is started.
        FooterViewHolder.COMPANION.setState(FooterViewHolder.FooterState.Loading, fragment.items, fragment.adapter);
        // The loader is obtained on the calling thread, before the background work begins.
        final Function0<List<ArticleBrief>> loader = fragment.fetchNextPage();
        AppUtils.INSTANCE.runWithFragment(fragment, fragment.handler, new Function0<List<ArticleBrief>>() {
            @Override
            public List<ArticleBrief> invoke() {
                try {
                    return loader.invoke();
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }, new Function1<List<ArticleBrief>, Unit>() {
            @Override
            public Unit invoke(List<ArticleBrief> list) {
                if (list == null) {
                    FooterViewHolder.COMPANION.setState(FooterViewHolder.FooterState.Error, fragment.items, fragment.adapter);
                    return Unit.INSTANCE;
                }
                // The last item is taken to be the footer. Example: 50 articles plus a footer make
                // 51 items, so the next 50 go in at 50 to 99 and the footer moves to 100.
                int insertAt = fragment.items.size() - 1;
                fragment.items.addAll(insertAt, list);
                fragment.adapter.notifyItemRangeInserted(insertAt, list.size());
                // page grows only on success, so a retry after an Error uses the same page value;
                // an empty list still raises page and sets NoMoreData.
                fragment.page++;
                fragment.lastPageSize = list.size();
                FooterViewHolder.COMPANION.setState(fragment.hasMore() ? FooterViewHolder.FooterState.Idle : FooterViewHolder.FooterState.NoMoreData, fragment.items, fragment.adapter);
                return Unit.INSTANCE;
            }
        }, 0L);
    }

    public final void startMenuRefresh() {
        // Nothing happens before setOptionsMenu or when the menu has no refresh item.
        if (this.optionsMenu != null && this.optionsMenu.findItem(R.id.actionRefresh) != null) {
            this.optionsMenu.findItem(R.id.actionRefresh).setEnabled(false);
        }
    }

    public final void stopMenuRefresh() {
        if (this.optionsMenu != null && this.optionsMenu.findItem(R.id.actionRefresh) != null) {
            this.optionsMenu.findItem(R.id.actionRefresh).setEnabled(true);
        }
    }

    public final void showRefresher() {
        this.refresher.setRefreshing(true);
    }

    /**
     * The spinner stops 300 ms later through the handler.
     */
    public final void hideRefresherDelayed() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArticleBaseFragment.this.refresher.setRefreshing(false);
            }
        }, 300L);
    }

    public final boolean isNightMode() {
        return ThemeSettings.preferences.getBoolean("night_mode", false);
    }

    @NotNull
    public final ArticleDao getRepository() {
        // Fetches the dao from the app database on each call.
        return App.Companion.getDatabase().articleDao();
    }

    @NotNull
    public final ExecutorService getExecutor() {
        // The app-wide executor, also used by refresh and mark all read.
        return App.Companion.getExecutor();
    }

    @NotNull
    public final ArticleService getArticleService() {
        return ArticleService.INSTANCE;
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    public final int getPage() {
        return this.page;
    }

    @NotNull
    public final Handler getHandler() {
        return this.handler;
    }

    @NotNull
    public final SwipeRefreshLayout getRefresher() {
        return this.refresher;
    }

    @NotNull
    public final RecyclerView getRecycler() {
        return this.recycler;
    }

    @NotNull
    public final ArrayList<Object> getItems() {
        return this.items;
    }

    @NotNull
    public final View getRootView() {
        return this.rootView;
    }

    @NotNull
    public final Color2 getColor() {
        return this.color;
    }

    public final void setColor(@NotNull Color2 color) {
        this.color = color;
    }

    public final void setOptionsMenu(@NotNull Menu menu) {
        this.optionsMenu = menu;
    }
}
