/*
 * Groups and feeds are read from the database on the executor, then groups, feeds and
 * displayedFeeds are filled back on the handler's thread, and the adapter draws displayedFeeds.
 * The group id saved in pref "groups" filters feeds into displayedFeeds, after which each feed's
 * unread count is loaded on its own. EventBus events drive the sync banner, single-feed count
 * reloads and full reloads after subscription or login changes. The options menu picks a group
 * through a dialog or marks everything read.
 */
package com.sellara.rolly.ui.subscription;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;
import com.sellara.rolly.entity.IconType;
import com.sellara.rolly.service.ArticleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.feed.adapter.AddFeedClickHandler;
import app.feed.adapter.ArticleServiceChecker;
import app.feed.adapter.FeedAdapter;
import app.feed.adapter.FeedClickHandler;
import app.feed.adapter.FeedCountLoader;
import app.feed.adapter.FeedCountUpdater;
import app.feed.adapter.FeedListUpdater;
import app.feed.adapter.MarkAllReadAction;
import app.feed.adapter.StopSyncAction;
import app.feed.adapter.GroupDialogListener;
import app.feed.adapter.HashChangeHandler;
import app.feed.adapter.InfoBanner;
import app.feed.adapter.InfoDockHider;
import app.feed.adapter.OrderComparator;
import app.feed.adapter.ResortHandler;
import app.feed.adapter.SwipeRefreshListener;
import app.feed.adapter.TokenHashLoader;
import app.repository.FeedRepository;
import app.repository.PreferenceStore;
import app.ui.helper.AppUtils;
import app.ui.helper.ThemeSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main screen's subscription list: a "read all" entry, then the feeds of the chosen group
 * (pref "groups", -1 for all) with their unread counts.
 */
public final class FeedFragment extends Fragment {
    /** Every stored feed, in stored order. */
    @NotNull
    public final ArrayList<Feed> feeds = new ArrayList<>(100);
    /** The "all" entry (id -1) first, then the stored groups. */
    @NotNull
    public final ArrayList<Group> groups = new ArrayList<>(20);
    /** What the list shows: readAllFeed first, then the feeds of the chosen group. */
    @NotNull
    public final ArrayList<Feed> displayedFeeds = new ArrayList<>(100);
    /**
     * Synthetic first entry of displayedFeeds; it is not part of feeds, and startSync removes it
     * before syncing.
     */
    public Feed readAllFeed;
    public RecyclerView recycler;
    public SwipeRefreshLayout refresher;
    public InfoBanner infoDock;
    /**
     * Posts database results and delayed banner work back to the thread that created the fragment.
     */
    private final Handler handler = new Handler();

    @NotNull
    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered for the fragment's whole life, not only while its view exists, and removed in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feed, container, false);
        // Rebuilt on each view creation with id "readAll" and the localized read-all title;
        // filterByGroup puts it at position 0.
        readAllFeed = new Feed("readAll", "", IconType.Default, null, getString(R.string.read_all), null, 0, true, false, false, false, null, 0, true, false);
        recycler = root.findViewById(R.id.recycler);
        // Pref "col" (settings' subscription layout): 0 loose grid, -1 compact grid, -2 list.
        int col = Integer.parseInt(ThemeSettings.preferences.getString("col", "0"));
        // Example: "-2" gives a one-column list, "-1" a three-column grid, and "0" or any other
        // number a two-column grid; a non-numeric value makes parseInt throw.
        recycler.setLayoutManager(col == -2 ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), col == -1 ? 3 : 2));
        // The adapter holds displayedFeeds itself, so code that changes that list must call
        // notifyDataSetChanged afterwards.
        recycler.setAdapter(new FeedAdapter(displayedFeeds, new FeedClickHandler(this), new ResortHandler(this),
                new AddFeedClickHandler(this), ThemeSettings.preferences.getBoolean("show_feed_desc", false)));
        refresher = root.findViewById(R.id.refresher);
        refresher.setOnRefreshListener(new SwipeRefreshListener(this));
        infoDock = new InfoBanner(root.findViewById(R.id.infoDock), new StopSyncAction(this));
        // A sync started elsewhere (AllFragment, SyncJob) is shown once the view is up.
        if (ArticleService.INSTANCE.getSyncing()) {
            handler.postDelayed(new ArticleServiceChecker(this), 200L);
        }
        loadFeeds();
        return root;
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_feed, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == R.id.actionGroup) {
            // Dialog rows come from groupNamesOf, so row i is groups.get(i), with row 0 the "all"
            // entry.
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.group)
                    .setItems(groupNamesOf(this), new GroupDialogListener(this))
                    .show();
            return true;
        }
        if (item.getItemId() == R.id.actionMarkAllRead) {
            // MarkAllReadAction runs in the background; the callback then zeroes the count of
            // every stored feed, not only the shown ones, and redraws.
            AppUtils.INSTANCE.runWithFragment(this, handler, new MarkAllReadAction(this), new Function1<Object, Unit>() {
                @Override
                public Unit invoke(Object result) {
                    for (Feed feed : feeds) {
                        feed.setCount(0);
                    }
                    recycler.getAdapter().notifyDataSetChanged();
                    return Unit.INSTANCE;
                }
            }, 0L);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NotNull Event event) {
        // Unknown keys are ignored. The data must match its case, a String for Syncing, a Feed for
        // OneFeedSyncEnd and a Boolean for ShowFeedDescChanged, or the cast throws.
        switch (event.getKey()) {
            case "boot":
                // The server's feed hash is only asked for with a token.
                if (PreferenceStore.INSTANCE.isLoggedIn()) {
                    AppUtils.INSTANCE.runWithFragment(this, handler, TokenHashLoader.INSTANCE, new HashChangeHandler(this), 0L);
                }
                break;
            case "SyncStart":
                infoDock.show();
                break;
            case "Syncing":
                infoDock.updateText((String) event.getData());
                break;
            case "OneFeedSyncEnd":
                loadCount((Feed) event.getData());
                break;
            case "SyncEnd":
                // The banner stays up one second after the sync ends before InfoDockHider runs.
                handler.postDelayed(new InfoDockHider(this), 1000L);
                break;
            case "SubscribeChange":
            case "login":
            case "Logout":
                // A full reload: groups, feeds, title, filter and every count.
                loadFeeds();
                break;
            case "ShowFeedDescChanged":
                ((FeedAdapter) recycler.getAdapter()).showDesc = (Boolean) event.getData();
                recycler.getAdapter().notifyDataSetChanged();
                break;
        }
    }

    /** Loads groups and feeds in the background, then hands them to applyFeeds. */
    private void loadFeeds() {
        // Resolved here, before the background task, because Fragment.getString throws once the
        // fragment is detached.
        final String allName = getString(R.string.subscriptions);
        App.Companion.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<Group> list = App.Companion.getDatabase().groupDao().getAll();
                final List<Feed> feedList = App.Companion.getDatabase().feedDao().getAll();
                // The lists are replaced only inside this posted runnable, not on the executor
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        groups.clear();
                        // Id -1 stands for all feeds and sits at index 0.
                        groups.add(new Group(-1, allName, 0));
                        groups.addAll(list);
                        new FeedListUpdater(FeedFragment.this, feedList).run();
                    }
                });
            }
        });
    }

    private void loadCount(@NotNull Feed feed) {
        AppUtils.INSTANCE.runWithFragment(this, handler, new FeedCountLoader(feed), new FeedCountUpdater(this), 0L);
    }

    public static void applyFeeds(@NotNull FeedFragment fragment, @NotNull List list) {
        // When AppUtils reports the fragment is no longer alive, the loaded list is dropped.
        if (!AppUtils.INSTANCE.isFragmentAlive(fragment)) {
            return;
        }
        fragment.feeds.clear();
        fragment.feeds.addAll((List<Feed>) list);
        // A saved id of -1 or of a deleted group gives null, so the title falls back to the
        // subscriptions text and filterByGroup(-1) shows all feeds.
        Group group = fragment.findSelectedGroup();
        fragment.setActionBarTitle(group != null ? group.getName() : fragment.getString(R.string.subscriptions));
        fragment.filterByGroup(group != null ? group.getId() : -1);
        // One background count load per stored feed, including feeds hidden by the filter; 30
        // feeds start 30 loads.
        for (Feed feed : fragment.feeds) {
            fragment.loadCount(feed);
        }
    }

    /** Shows the info dock with the last two progress lines of a sync that is running. */
    public static void showSyncing(@NotNull FeedFragment fragment) {
        fragment.infoDock.show();
        // The two lines come from static InfoBanner fields, so they outlive the view that first
        // showed them.
        fragment.infoDock.infoA.setText(InfoBanner.previousText);
        fragment.infoDock.infoB.setText(InfoBanner.currentText);
    }

    public static void stopSyncOf(@NotNull FeedFragment fragment) {
        // Only raises the flag and returns; the running sync decides when to stop.
        ArticleService.INSTANCE.setStopSync(true);
    }

    /** Replaces the local feeds and groups with the server's; "SubscribeChange" reloads the list. */
    public static void syncFeedsOf(@NotNull FeedFragment fragment) {
        App.Companion.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FeedRepository.INSTANCE.syncSubscriptions();
            }
        });
    }

    @NotNull
    public static String[] groupNamesOf(@NotNull FeedFragment fragment) {
        // One name per group with the "all" entry first; empty until loadFeeds has filled groups.
        String[] names = new String[fragment.groups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = fragment.groups.get(i).getName();
        }
        return names;
    }

    public void setActionBarTitle(@NotNull String title) {
        // getActivity is null while detached, and then the title is left alone.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    /** Shows readAllFeed, then all feeds (-1) or the group's feeds by orderInGroup. */
    public void filterByGroup(int groupId) {
        displayedFeeds.clear();
        displayedFeeds.add(readAllFeed);
        if (groupId == -1) {
            displayedFeeds.addAll(feeds);
        } else {
            ArrayList<Feed> inGroup = new ArrayList<>();
            for (Feed feed : feeds) {
                // getGroupId may be null, so feeds without a group appear only under all. Example:
                // for group 3, feeds A (3), B (none) and C (5) give readAll, then A.
                if (feed.getGroupId() != null && feed.getGroupId() == groupId) {
                    inGroup.add(feed);
                }
            }
            // Only the single-group view is sorted; the all view keeps the stored order.
            Collections.sort(inGroup, new OrderComparator<Feed>());
            displayedFeeds.addAll(inGroup);
        }
        recycler.getAdapter().notifyDataSetChanged();
    }

    @NotNull
    public ArrayList<Feed> copyList(@NotNull List list) {
        // A new list holding the same Feed objects, so changing an entry shows in both lists.
        return new ArrayList<Feed>((List<Feed>) list);
    }

    /** The group saved in pref "groups", or null for -1 or a group that no longer exists. */
    @Nullable
    public Group findSelectedGroup() {
        int id = ThemeSettings.preferences.getInt("groups", -1);
        for (Group group : groups) {
            // The id != -1 check keeps the "all" entry from being returned, which gives null
            // instead.
            if (group.getId() == id && id != -1) {
                return group;
            }
        }
        return null;
    }

    public void startSync() {
        // Copied on the calling thread so later changes to displayedFeeds do not reach the sync;
        // only the feeds shown now are synced.
        final ArrayList<Feed> list = new ArrayList<>(displayedFeeds);
        // Removed by reference, since readAllFeed is not a stored feed.
        list.remove(readAllFeed);
        App.Companion.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArticleService.INSTANCE.syncFeeds(list);
            }
        });
    }
}
