/*
 * Shows one feed's articles by giving the base fragment three database loaders, for the first
 * page, the next page and a refresh, returned from fetchFirstPage, fetchNextPage and fetchRefresh.
 * Each loader picks its query by the only_unread preference and passes its result to HistorySync.
 * The refresh loader also looks up the feed's browsing history and queues a scroll to that entry's
 * position. initFromIntent sets the feed, activity title, options menu and list color from the
 * launching intent.
 */
package app.article.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.article.dao.ArticleDao;
import app.article.dao.BrowsHistoryDao;
import app.data.model.ArticleBrief;
import app.repository.HistorySync;
import app.ui.helper.AppUtils;
import app.ui.helper.ThemeSettings;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.entity.BrowsHistory;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.service.ArticleService;
import com.sellara.rolly.ui.article.ArticleBaseFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Article list for one feed, taken from the activity's "Feed" intent extra. feed stays unset until
 * initFromIntent finds that extra, and every loader reads it through getFeed, which throws until
 * then.
 */
public final class ArticleListFragment extends ArticleBaseFragment {
    public static final Companion Companion = new Companion(null);
    public Feed feed;
    @NotNull
    public final Function0<List<ArticleBrief>> loadMoreArticles = (Function0<List<ArticleBrief>>) (Function0) new ArticleLoader(0, this);
    @NotNull
    public final Function0<DataResult<List<ArticleBrief>>> loadResult;
    @NotNull
    public final Function0<List<ArticleBrief>> loadArticles;
    /**
     * Cleared in onDestroyView when it is non-null.
     */
    public HashMap viewCache;

    public ArticleListFragment() {
        // Loads the first page and scrolls back to the last read article of the feed.
        final class RefreshLoader extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                DataResult result;
                // Any non-null value from validateFeed fails the refresh before the database
                // is queried.
                if (ArticleListFragment.validateFeedOf(ArticleListFragment.this) != null) {
                    result = DataResult.Companion.fail();
                } else {
                    SharedPreferences preferences = ThemeSettings.preferences;
                    if (preferences == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("preferences");
                        throw null;
                    }
                    List<ArticleBrief> list;
                    if (preferences.getBoolean("only_unread", false)) {
                        ArticleDao repository = ArticleListFragment.this.getRepository();
                        int pageSize = ArticleListFragment.this.getPageSize();
                        // A refresh always reloads the first page.
                        int offset = 0;
                        // getFeed throws if initFromIntent has not set the feed.
                        String feedId = ArticleListFragment.getFeed(ArticleListFragment.this).getId();
                        list = repository.getUnreadArticlesByFeed(pageSize, offset, feedId);
                    } else {
                        ArticleDao repository = ArticleListFragment.this.getRepository();
                        int pageSize = ArticleListFragment.this.getPageSize();
                        int offset = 0;
                        String feedId = ArticleListFragment.getFeed(ArticleListFragment.this).getId();
                        list = repository.getArticlesByFeed(pageSize, offset, feedId);
                    }
                    BrowsHistoryDao historyDao = App.Companion.getDatabase().browsHistoryDao();
                    String historyFeedId = ArticleListFragment.getFeed(ArticleListFragment.this).getId();
                    BrowsHistory history = historyDao.findByFeedId(historyFeedId);
                    if (history != null) {
                        ArticleDao articleDao = App.Companion.getDatabase().articleDao();
                        String feedId = ArticleListFragment.getFeed(ArticleListFragment.this).getId();
                        int articleId = history.getArticleId();
                        // The DAO's count of the feed's articles after the stored article ID
                        // becomes the scroll position; the history row is matched by feed ID.
                        int position = articleDao.countArticlesAfter(feedId, articleId);
                        // The scroll runs once the refreshed list is shown, and only while the fragment
                        // is alive. With no history entry nothing scrolls.
                        if (AppUtils.INSTANCE.isFragmentAlive(ArticleListFragment.this)) {
                            ArticleListFragment.this.afterRefresh = new ScrollToHistoryTask(ArticleListFragment.this, position);
                        }
                    }
                    // Only a refresh that passes validation updates history sync; the failing
                    // branch returns before any query.
                    HistorySync.INSTANCE.updateBrowsHistory(list);
                    result = DataResult.Companion.success(list);
                }
                return result;
            }

            public RefreshLoader() {
                super(0);
            }
        }
        loadResult = (Function0<DataResult<List<ArticleBrief>>>) (Function0) new RefreshLoader();
        // Mode 1 loads the first page at offset 0 and skips the feed validation that the refresh
        // loader does.
        loadArticles = (Function0<List<ArticleBrief>>) (Function0) new ArticleLoader(1, this);
    }

    /**
     * Static bridges let the nested loader classes reach the fragment's feed and its validation.
     */
    public static final Integer validateFeedOf(ArticleListFragment articleListFragment) {
        return articleListFragment.validateFeed();
    }

    public static final Feed getFeed(ArticleListFragment articleListFragment) {
        Feed feed = articleListFragment.feed;
        if (feed == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feed");
            throw null;
        }
        return feed;
    }

    /**
     * Returns ArticleService's result for the current feed, and throws when feed is unset, as
     * getFeed does.
     */
    public final Integer validateFeed() {
        ArticleService articleService = ArticleService.INSTANCE;
        Feed feed = this.feed;
        if (feed == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feed");
            throw null;
        }
        return articleService.validateFeed(feed);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    @NotNull
    public Function0<List<ArticleBrief>> fetchNextPage() {
        return this.loadMoreArticles;
    }

    @Override
    @NotNull
    public List<String> getSourceNames() {
        // The feed ID is the only source name, wrapped in a one-element ArrayList.
        String[] arrstring = new String[1];
        Feed feed = this.feed;
        if (feed == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feed");
            throw null;
        }
        arrstring[0] = feed.getId();
        return CollectionsKt.arrayListOf(arrstring);
    }

    @Override
    @NotNull
    public Function0<List<ArticleBrief>> fetchFirstPage() {
        return this.loadArticles;
    }

    @Override
    @NotNull
    public Function0<DataResult<List<ArticleBrief>>> fetchRefresh() {
        return this.loadResult;
    }

    @Override
    public void onDestroyView() {
        // super runs first, then cached view lookups are dropped so none refer to the destroyed
        // view.
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater menuInflater) {
        if (menu == null) {
            Intrinsics.checkParameterIsNotNull(menu, "menu");
            throw null;
        }
        if (menuInflater == null) {
            Intrinsics.checkParameterIsNotNull(menuInflater, "inflater");
            throw null;
        }
        // The unread-toggle icon comes from ThemeSettings, and a menu without that item is left as
        // inflated. The menu is then handed to the base class through setOptionsMenu.
        menuInflater.inflate(R.menu.fragment_article_list, menu);
        MenuItem menuItem = menu.findItem(R.id.actionToggleOnlyUnread);
        if (menuItem != null) {
            menuItem.setIcon(ThemeSettings.instance.getUnreadIcon());
        }
        this.setOptionsMenu(menu);
    }

    @Override
    public boolean initFromIntent() {
        // The options menu is requested even when no Feed extra is found.
        setHasOptionsMenu(true);
        Activity activity = getActivity();
        Intent intent;
        Bundle extras;
        Serializable serializable;
        // A missing activity, intent or extras bundle leaves serializable null, and the method
        // then returns false.
        if (activity != null && (intent = activity.getIntent()) != null && (extras = intent.getExtras()) != null) {
            serializable = extras.getSerializable("Feed");
        } else {
            serializable = null;
        }
        // The cast throws ClassCastException if the Feed extra holds another Serializable type.
        Feed extraFeed = (Feed) serializable;
        if (extraFeed != null) {
            this.feed = extraFeed;
            Activity titleActivity = getActivity();
            if (titleActivity != null) {
                Feed feed = this.feed;
                if (feed == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("feed");
                    throw null;
                }
                titleActivity.setTitle(feed.getName());
            }
            Color2 color;
            // In night mode the theme color replaces the feed's own color, and getContext must not
            // be null at this point.
            if (this.isNightMode()) {
                Context context = getContext();
                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                int themeColor = AppUtils.INSTANCE.getThemeColor(context);
                color = new Color2(themeColor);
            } else {
                Feed feed = this.feed;
                if (feed == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("feed");
                    throw null;
                }
                String feedColor = feed.getColor();
                color = new Color2(feedColor);
            }
            this.setColor(color);
            // true tells the caller a feed was found; false leaves feed unset.
            return true;
        }
        return false;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        @NotNull
        public final ArticleListFragment newInstance() {
            // The new instance has no feed yet. It is read from the activity intent in
            // initFromIntent.
            return new ArticleListFragment();
        }
    }

}
