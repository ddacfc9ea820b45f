/*
 * Checks under Robolectric that the manifest's application class starts, then round-trips one feed
 * and two articles through the DAOs. One executor task inserts the rows, records progress on the
 * later article and reads the unread list. A second task lists every article of the feed, and the
 * asserts compare the two reads.
 */
package com.sellara.rolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.article.dao.ArticleDao;
import app.article.dao.FeedDao;
import app.data.model.ArticleBrief;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    @Test
    public void appBootsFromManifestAndRoundTripsFeedAndArticles() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        List<ArticleBrief> unread = TestSupport.onExecutor(() -> {
            FeedDao feeds = App.Companion.getDatabase().feedDao();
            ArticleDao articles = App.Companion.getDatabase().articleDao();
            feeds.insert(TestSupport.feed("http://127.0.0.1/rss", "Local news"));
            articles.insert(Arrays.asList(TestSupport.article("http://127.0.0.1/a1", "http://127.0.0.1/rss", 1000L),
                    TestSupport.article("http://127.0.0.1/a2", "http://127.0.0.1/rss", 2000L)));
            // Giving a2 progress is what keeps it out of the unread query just below, leaving only
            // a1.
            articles.updateProgress("http://127.0.0.1/a2", 0.5f, 3000L);
            return articles.getUnreadArticlesByFeed(20, 0, "http://127.0.0.1/rss");
        });
        List<ArticleBrief> all = TestSupport.onExecutor(() -> App.Companion.getDatabase().articleDao().getArticlesByFeed(20, 0, "http://127.0.0.1/rss"));
        assertEquals(2, all.size());
        // The newest article comes first: a2 (time 2000) sorts ahead of a1 (time 1000).
        ArticleBrief newest = all.get(0);
        assertEquals("http://127.0.0.1/a2", newest.url);
        // The name is the feed's, not the article's, so each brief carries its feed's row.
        assertEquals("Local news", newest.name);
        assertEquals("#FF5722", newest.color);
        assertEquals(2000L, newest.time);
        assertEquals(0.5f, newest.percentage, 0.001f);
        assertEquals(1, unread.size());
        assertEquals("http://127.0.0.1/a1", unread.get(0).url);
        // a1 never got progress, so its percentage is null rather than zero.
        assertNull(unread.get(0).percentage);
    }
}
