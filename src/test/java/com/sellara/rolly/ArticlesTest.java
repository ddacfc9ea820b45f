package com.sellara.rolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.color.FooterViewHolder;
import app.color.PlaceholderViewHolder;
import app.data.model.ArticleBrief;
import app.ui.helper.ThemeSettings;
import com.sellara.rolly.entity.Article;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.ui.article.ArticleBaseFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /** Stores a feed and n articles a1..an (an is the newest). */
    static Feed store(String feedUrl, String name, int n) throws Exception {
        Feed feed = TestSupport.feed(feedUrl, name);
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().feedDao().insert(feed);
            List<Article> list = new ArrayList<>();
            for (int i = 1; i <= n; i++) {
                list.add(TestSupport.article(feedUrl + "/a" + i, feedUrl, i * 1000L));
            }
            App.Companion.getDatabase().articleDao().insert(list);
            return null;
        });
        return feed;
    }

    /** Taps the main screen's row showing text and follows the screen it starts. */
    static FragmentActivity tapRow(Activity main, RecyclerView list, String text) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (TestSupport.texts(row, new ArrayList<>()).contains(text)) {
                row.performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                assertNotNull(next);
                @SuppressWarnings("unchecked")
                Class<? extends FragmentActivity> type = (Class<? extends FragmentActivity>) Class.forName(next.getComponent().getClassName());
                FragmentActivity started = Robolectric.buildActivity(type, next).setup().get();
                TestSupport.settle();
                return started;
            }
        }
        throw new AssertionError(text + " not in " + TestSupport.texts(list, new ArrayList<>()));
    }

    static ArticleBaseFragment list(FragmentActivity activity) {
        return (ArticleBaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    static String rss(String... urls) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>T</title><link>http://127.0.0.1/</link><description>d</description>");
        for (String url : urls) {
            b.append("<item><title>New ").append(url).append("</title><link>").append(url).append("</link><description>x</description></item>");
        }
        return b.append("</channel></rss>").toString();
    }

    @Test
    public void feedListPagesRefreshesAndMarksRead() throws Exception {
        String feedUrl = TestSupport.serve("/feed1.xml", "application/rss+xml", rss("http://127.0.0.1/new1"));
        store(feedUrl, "Feed one", 60);
        Activity main = TestSupport.startLauncher();
        FragmentActivity screen = tapRow(main, main.findViewById(R.id.recycler), "Feed one");
        ArticleBaseFragment fragment = list(screen);
        assertEquals("Feed one", screen.getTitle().toString());
        assertEquals(Color.parseColor("#FF5722"), screen.getWindow().getStatusBarColor());
        List<Object> items = fragment.getItems();
        assertEquals(51, items.size());
        assertEquals(feedUrl + "/a60", ((ArticleBrief) items.get(0)).url);
        assertEquals(FooterViewHolder.FooterState.Idle, items.get(50));
        RecyclerView recycler = fragment.getRecycler();
        recycler.smoothScrollToPosition(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.settle();
        assertEquals(61, items.size());
        assertEquals(FooterViewHolder.FooterState.NoMoreData, items.get(60));
        // Refresh fetches the served RSS: one new article on top, the list scrolls to the last one seen.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.actionRefresh));
        until(() -> TestSupport.texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("1 new articles"));
        assertEquals(51, items.size());
        assertEquals("http://127.0.0.1/new1", ((ArticleBrief) items.get(0)).url);
        assertEquals(1, ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition());
        // Mark all read, then only unread: nothing is left to show.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.actionMarkAllRead));
        until(() -> unread(feedUrl) == 0);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.actionToggleOnlyUnread));
        until(() -> items.get(0) == PlaceholderViewHolder.PlaceholderState.Nothing);
        assertTrue(ThemeSettings.preferences.getBoolean("only_unread", false));
    }

    static int unread(String feedUrl) {
        try {
            return TestSupport.onExecutor(() -> App.Companion.getDatabase().articleDao().getUnreadArticlesByFeed(500, 0, feedUrl)).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs background work and the main thread until done holds (network work runs on its own threads). */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            TestSupport.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        assertTrue(done.getAsBoolean());
    }
}
