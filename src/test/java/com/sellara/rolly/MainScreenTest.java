package com.sellara.rolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.sellara.rolly.entity.Article;
import com.sellara.rolly.entity.BrowsHistory;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;
import com.sellara.rolly.service.ArticleService;
import com.sellara.rolly.ui.article.ArticleActivity;
import com.sellara.rolly.ui.article.all.AllActivity;
import com.sellara.rolly.ui.resort.ResortActivity;
import com.sellara.rolly.ui.subscription.FeedFragment;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: the main screen's subscription list, sync, drawer and events, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void listShowsChosenGroupsFeedsInOrderWithReadAllAndUnreadCounts() throws Exception {
        Feed first = inGroup(TestSupport.feed("http://127.0.0.1/g1.xml", "Second in group"), 5, 2);
        Feed second = inGroup(TestSupport.feed("http://127.0.0.1/g2.xml", "First in group"), 5, 1);
        Feed other = TestSupport.feed("http://127.0.0.1/other.xml", "Not in group");
        store(Arrays.asList(first, second, other), Collections.singletonList(new Group(5, "Tech", 1)));
        readUpTo("http://127.0.0.1/g2.xml", 0, "http://127.0.0.1/g2/a", "http://127.0.0.1/g2/b");
        prefs().edit().putInt("groups", 5).apply();

        Activity activity = TestSupport.startLauncher();
        waitFor("counts", () -> rowTexts(activity, "First in group").contains("2"));
        assertEquals(Arrays.asList("readAll", "http://127.0.0.1/g2.xml", "http://127.0.0.1/g1.xml"),
                ids(fragment(activity).displayedFeeds));
        assertTrue(shown(activity).contains(activity.getString(R.string.read_all)));
        assertFalse(shown(activity).contains("Not in group"));
        assertEquals("Tech", activity.getTitle().toString());
    }

    @Test
    public void pullToRefreshFetchesRssShowsProgressAndStopEndsTheSync() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        String slow = TestSupport.serve("/main/slow.xml", "application/rss+xml", rss("http://127.0.0.1/s/1", "http://127.0.0.1/s/2"));
        TestSupport.web.removeContext("/main/slow.xml");
        TestSupport.web.createContext("/main/slow.xml", exchange -> {
            asked.countDown();
            try {
                answer.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] body = rss("http://127.0.0.1/s/1", "http://127.0.0.1/s/2").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        String next = TestSupport.serve("/main/next.xml", "application/rss+xml", rss("http://127.0.0.1/n/1"));
        store(Arrays.asList(TestSupport.feed(slow, "Slow feed"), TestSupport.feed(next, "Next feed")), Collections.emptyList());
        readUpTo(slow, 0);

        Activity activity = TestSupport.startLauncher();
        SwipeRefreshLayout refresher = activity.findViewById(R.id.refresher);
        refreshListener(refresher).onRefresh();
        waitFor("the first feed asked", () -> asked.getCount() == 0);
        waitFor("the banner", () -> activity.findViewById(R.id.infoDock).getVisibility() == View.VISIBLE);
        assertEquals("1/2 Slow feed ...", ((TextView) activity.findViewById(R.id.txtInfoB)).getText().toString());
        activity.findViewById(R.id.txtStop).performClick();
        answer.countDown();
        waitFor("the sync to end", () -> !ArticleService.INSTANCE.getSyncing() && rowTexts(activity, "Slow feed").contains("2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.infoDock).getVisibility());
        assertEquals(2, articleCount(slow));
        assertEquals(0, articleCount(next));
    }

    @Test
    public void tapOpensFeedOrReadAllAndLongPressOpensResort() throws Exception {
        Feed tech = inGroup(TestSupport.feed("http://127.0.0.1/t.xml", "Tech feed"), 3, 1);
        store(Arrays.asList(tech, TestSupport.feed("http://127.0.0.1/o.xml", "Other feed")),
                Collections.singletonList(new Group(3, "Tech", 1)));
        prefs().edit().putInt("groups", 3).apply();
        Activity activity = TestSupport.startLauncher();

        row(activity, "Tech feed").performClick();
        Intent feedIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), feedIntent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/t.xml", ((Feed) feedIntent.getSerializableExtra("Feed")).getId());

        row(activity, activity.getString(R.string.read_all)).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) all.getSerializableExtra("Feeds")).size());
        assertEquals(Arrays.asList(-1, 3), groupIds((ArrayList<?>) all.getSerializableExtra("Group")));

        row(activity, "Tech feed").performLongClick();
        Intent resort = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResortActivity.class.getName(), resort.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Feed> shownFeeds = (List<Feed>) resort.getSerializableExtra("GroupFeedList");
        assertEquals(Collections.singletonList("http://127.0.0.1/t.xml"), ids(shownFeeds));
        assertEquals(3, ((Group) resort.getSerializableExtra("Group")).getId());
    }

    // ------------------------------------------------------------------ helpers

    static Feed inGroup(Feed feed, int groupId, int orderInGroup) {
        feed.setGroupId(groupId);
        feed.setOrderInGroup(orderInGroup);
        return feed;
    }

    static void store(List<Feed> feeds, List<Group> groups) throws Exception {
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().groupDao().insertAll(groups);
            App.Companion.getDatabase().feedDao().insertAll(feeds);
            return null;
        });
    }

    /** Stores the feed's articles (urls) and marks it read up to article id lastRead. */
    static void readUpTo(String feedId, int lastRead, String... urls) throws Exception {
        TestSupport.onExecutor(() -> {
            List<Article> articles = new ArrayList<>();
            for (int i = 0; i < urls.length; i++) {
                articles.add(TestSupport.article(urls[i], feedId, 1000L + i));
            }
            App.Companion.getDatabase().articleDao().insert(articles);
            App.Companion.getDatabase().browsHistoryDao().insert(Collections.singletonList(new BrowsHistory(feedId, lastRead)));
            return null;
        });
    }

    static int articleCount(String feedId) throws Exception {
        return TestSupport.onExecutor(() -> App.Companion.getDatabase().articleDao().countArticlesAfter(feedId, 0));
    }

    static String rss(String... links) {
        StringBuilder items = new StringBuilder();
        for (String link : links) {
            items.append("<item><title>T ").append(link).append("</title><link>").append(link)
                    .append("</link><description>&lt;p&gt;text&lt;/p&gt;</description></item>");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel><title>C</title>"
                + "<link>http://127.0.0.1/</link><description>d</description>" + items + "</channel></rss>";
    }

    static android.content.SharedPreferences prefs() {
        return app.ui.helper.ThemeSettings.preferences;
    }

    static FeedFragment fragment(Activity activity) {
        return (FeedFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static List<String> ids(List<Feed> feeds) {
        List<String> ids = new ArrayList<>();
        for (Feed feed : feeds) {
            ids.add(feed.getId());
        }
        return ids;
    }

    static List<Integer> groupIds(List<?> groups) {
        List<Integer> ids = new ArrayList<>();
        for (Object group : groups) {
            ids.add(((Group) group).getId());
        }
        return ids;
    }

    static List<String> shown(Activity activity) {
        return TestSupport.texts(activity.findViewById(R.id.recycler), new ArrayList<>());
    }

    /** The list row that shows text. */
    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (TestSupport.texts(child, new ArrayList<>()).contains(text)) {
                return child;
            }
        }
        throw new AssertionError("no row " + text + " in " + shown(activity));
    }

    static List<String> rowTexts(Activity activity, String text) {
        return TestSupport.texts(row(activity, text), new ArrayList<>());
    }

    static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout refresher) throws Exception {
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(refresher);
    }

    /** Runs the main thread's posted work until the condition holds (background work is real). */
    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (AssertionError notYet) {
                // the row is not drawn yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
