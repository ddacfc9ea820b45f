/*
 * Article list limited to a chosen set of feeds, built on ArticleBaseFragment. initFromIntent
 * copies the feed and group lists from the host intent and picks the group stored under the groups
 * preference. It fills visibleFeeds with that group's feeds or with all feeds, then turns them
 * into the id list that getSourceNames returns. The base class pulls data through fetchNextPage,
 * fetchFirstPage and fetchRefresh: two PageLoader instances query articles for those ids, while
 * the refresh loader syncs the visible feeds. The list reloads when a SyncEnd event arrives.
 */
package com.sellara.rolly.ui.article.all;

import app.ui.helper.AppUtils;
import app.ui.helper.ThemeSettings;
import app.data.model.ArticleBrief;
import app.article.list.all.ArticlesLoadedCallback;
import app.article.list.all.LoadArticlesFunction;
import app.article.list.all.RefreshIfConnectedTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;
import com.sellara.rolly.service.ArticleService;
import com.sellara.rolly.ui.article.ArticleBaseFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AllFragment extends ArticleBaseFragment {
    @NotNull
    public final ArrayList<Feed> feeds = new ArrayList<>(200);
    @NotNull
    public final ArrayList<Feed> visibleFeeds = new ArrayList<>(30);
    @NotNull
    public final ArrayList<Group> groups = new ArrayList<>(30);
    /**
     * Backing list for getSourceNames: ids of visibleFeeds without the readAll entry, rebuilt by
     * every successful initFromIntent and read by PageLoader as the query filter.
     */
    @NotNull
    public final ArrayList<String> feedIds = new ArrayList<>(30);
    @NotNull
    public final Function0<List<ArticleBrief>> pagedLoader;
    @NotNull
    public final Function0<List<ArticleBrief>> refreshLoader;
    @NotNull
    public final Function0<DataResult<List<ArticleBrief>>> syncLoader;
    public HashMap viewCache;
    public static final AllFragment.Factory factory = new AllFragment.Factory((DefaultConstructorMarker) null);

    /**
     * Returns the first group whose id equals the int stored under groups, or null. A missing
     * preference reads as -1, and id -1 never matches, so no stored choice means no group. With
     * the preference at 3 and group ids 1 and 3, the second group is returned.
     */
    @Nullable
    public final Group findSelectedGroup() {
        Iterator<Group> iterator = this.groups.iterator();

        Object found;
        while (true) {
            if (iterator.hasNext()) {
                found = iterator.next();
                Group it = (Group) found;
                boolean matches;
                if (it.getId() == ThemeSettings.preferences.getInt("groups", -1) && it.getId() != -1) {
                    matches = true;
                } else {
                    matches = false;
                }

                if (!matches) {
                    continue;
                }
            } else {
                found = null;
            }
            break;
        }

        return (Group) found;
    }

    @Override
    @NotNull
    public Function0<List<ArticleBrief>> fetchNextPage() {
        return this.pagedLoader;
    }

    @Override
    @NotNull
    public Function0<List<ArticleBrief>> fetchFirstPage() {
        return this.refreshLoader;
    }

    @Override
    @NotNull
    public Function0<DataResult<List<ArticleBrief>>> fetchRefresh() {
        return this.syncLoader;
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_all_article_list, menu);
        // The unread toggle may be absent from the inflated menu, so its icon is set only when
        // found.
        MenuItem item = menu.findItem(R.id.actionToggleOnlyUnread);
        if (item != null) {
            item.setIcon(ThemeSettings.instance.getUnreadIcon());
        }

        this.setOptionsMenu(menu);
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When a sync was already running before this view existed, a RefreshIfConnectedTask is
        // posted 200 ms later on the handler.
        if (ArticleService.INSTANCE.getSyncing()) {
            this.getHandler().postDelayed((Runnable) (new RefreshIfConnectedTask(this)), 200L);
        }

        return view;
    }

    @Override
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(@NotNull Event event) {
        // Runs on the main thread. SyncEnd ends the refresh shown by refresh(): the spinner and
        // menu indicator stop, a snackbar confirms, and the articles reload through
        // LoadArticlesFunction with ArticlesLoadedCallback and no delay. Every other key goes to
        // the base class.
        if (Intrinsics.areEqual(event.getKey(), "SyncEnd")) {
            this.hideRefresherDelayed();
            this.stopMenuRefresh();
            AppUtils.INSTANCE.showSnackbarRes(this.getRefresher(), R.string.refresh_done);
            AppUtils.INSTANCE.runWithFragment(this, this.getHandler(), (Function0) (new LoadArticlesFunction(this)), (Function1) (new ArticlesLoadedCallback(this)), 0L);
        } else {
            super.onEvent(event);
        }
    }

    @Override
    public boolean initFromIntent() {
        boolean result;
        this.setHasOptionsMenu(true);
        Context context = this.getContext();
        // Without an attached context the fragment cannot build its color and fails at once.
        if (context == null) {
            throw new NullPointerException();
        }

        this.setColor(new Color2(AppUtils.INSTANCE.getThemeColor(context)));
        Activity activity = this.getActivity();
        Intent intent = activity != null ? activity.getIntent() : null;
        ArrayList feedList = intent != null ? (ArrayList) intent.getSerializableExtra("Feeds") : (ArrayList) null;
        // No Feeds extra means nothing to show, and false is returned with all lists left as they
        // were.
        if (feedList != null) {
            Activity groupActivity = this.getActivity();
            Intent groupIntent = groupActivity != null ? groupActivity.getIntent() : null;
            ArrayList groups = groupIntent != null ? (ArrayList) groupIntent.getSerializableExtra("Group") : (ArrayList) null;
            this.feeds.clear();
            this.feeds.addAll((Collection) feedList);
            this.groups.clear();
            // A missing Group extra leaves groups empty, so findSelectedGroup returns null and all
            // feeds are shown.
            if (groups != null) {
                this.groups.addAll((Collection) groups);
            }

            Group group = this.findSelectedGroup();
            this.visibleFeeds.clear();
            if (group != null) {
                Activity titleActivity = this.getActivity();
                if (titleActivity != null) {
                    titleActivity.setTitle((CharSequence) group.getName());
                }

                // Feeds whose group id is null or differs are dropped, and the rest are ordered by
                // orderInGroup; feeds in group 3 with orders 2, 0, 1 come out as 0, 1, 2.
                ArrayList<Feed> groupFeeds = new ArrayList<>();
                for (Object item : feedList) {
                    Integer groupId = ((Feed) item).getGroupId();
                    if (groupId != null && groupId.intValue() == group.getId()) {
                        groupFeeds.add((Feed) item);
                    }
                }

                this.visibleFeeds.addAll(CollectionsKt.sortedWith(groupFeeds, new OrderComparator<Feed>()));
            } else {
                Activity titleActivity = this.getActivity();
                if (titleActivity != null) {
                    titleActivity.setTitle(R.string.subscriptions);
                }

                this.visibleFeeds.addAll((Collection) feedList);
            }

            // The id list is rebuilt on every call so the queries follow the current group;
            // visible ids readAll, a and b become a and b.
            this.getSourceNames().clear();
            ArrayList<String> sourceNames = this.getSourceNames();
            // the "readAll" entry is not a real feed
            ArrayList<Feed> realFeeds = new ArrayList<>();
            for (Feed feed : this.visibleFeeds) {
                if (!Intrinsics.areEqual(feed.getId(), "readAll")) {
                    realFeeds.add(feed);
                }
            }

            ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(realFeeds, 10));
            for (Feed feed : realFeeds) {
                ids.add(feed.getId());
            }

            sourceNames.addAll(ids);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void refresh() {
        // While a sync is running nothing new starts. The background result goes to NoOpConsumer
        // and is dropped, so the refresher shown here is hidden in the SyncEnd branch of onEvent.
        if (!ArticleService.INSTANCE.getSyncing()) {
            this.startMenuRefresh();
            this.showRefresher();
            AppUtils.INSTANCE.runInBackground(this.getExecutor(), this.getHandler(), this.fetchRefresh(), (Function1) NoOpConsumer.instance, 0L);
        }
    }

    /**
     * Syncs visibleFeeds minus the readAll entry through the fragment's ArticleService; the null
     * return is ignored by syncLoader.
     */
    public static final Integer syncVisibleFeeds(AllFragment fragment) {
        ArticleService service = fragment.getArticleService();
        ArrayList<Feed> feedsToSync = new ArrayList<>();
        for (Feed feed : fragment.visibleFeeds) {
            if (!Intrinsics.areEqual(feed.getId(), "readAll")) {
                feedsToSync.add(feed);
            }
        }

        service.syncFeeds(feedsToSync);
        return null;
    }

    @Override
    @NotNull
    public ArrayList<String> getSourceNames() {
        return this.feedIds;
    }

    /**
     * Returns true unconditionally, so this fragment never itself reports the end of the list.
     */
    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    public AllFragment() {
        // Mode 0 loads the page at the current page index, mode 1 the first page.
        this.pagedLoader = (Function0) (new PageLoader(0, this));
        this.refreshLoader = (Function0) (new PageLoader(1, this));
        // Runs the sync and then reports success with an empty list once syncVisibleFeeds returns;
        // new articles reach the screen through the SyncEnd reload, not through this result.
        this.syncLoader = (Function0) (new Function0() {

            @NotNull
            public final DataResult invoke() {
                AllFragment.syncVisibleFeeds(AllFragment.this);

                return DataResult.Companion.success(CollectionsKt.emptyList());
            }
        });
    }

    public static final class Factory {
        @NotNull
        public final AllFragment create() {
            return new AllFragment();
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
