/*
 * Drives the article screens end to end: feeds and articles are stored, a screen is started from
 * the launcher or built directly from an intent, and menu items, taps, scrolls and searches are
 * applied to it. The checks read the screen's items, its view texts and the database. The static
 * helpers work as a chain: store seeds data; tapRow and follow turn the intent a click recorded
 * into a running activity; list and until poll background and main-thread work until a page has
 * loaded; db runs DAO queries through the executor. TestSupport.serve supplies local RSS and HTML,
 * so refreshes and the in-app browser have something to fetch.
 */
package com.sellara.rolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.article.dao.ArticleDao;
import app.color.FooterViewHolder;
import app.color.PlaceholderViewHolder;
import app.data.model.ArticleBrief;
import app.ui.helper.ThemeSettings;
import com.google.android.material.navigation.NavigationView;
import com.sellara.rolly.entity.Article;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.article.ArticleActivity;
import com.sellara.rolly.ui.article.ArticleBaseFragment;
import com.sellara.rolly.ui.article.all.AllActivity;
import com.sellara.rolly.ui.browser.BrowserActivity;
import com.sellara.rolly.ui.clean.CleanupDataActivity;
import com.sellara.rolly.ui.gallery.GalleryActivity;
import com.sellara.rolly.ui.history.ReadHistoryActivity;
import com.sellara.rolly.ui.text.TextToolbarActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Function;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Inside each test the order matters: data is stored before a screen starts, because each screen
 * reads the database on its first load.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /** Stores a feed and n articles a1..an (an is the newest). */
    static Feed store(String feedUrl, String name, int n) throws Exception {
        // The other overload takes the feed's id as the prefix of each article URL, and the tests
        // rely on that id equalling feedUrl.
        return store(TestSupport.feed(feedUrl, name), n);
    }

    /**
     * Inserts the feed and its articles in one executor call and returns the same Feed, so callers
     * can read its id. Article i gets URL id + "/a" + i and the value i * 1000, which orders the
     * articles: for n = 3 they are a1 at 1000, a2 at 2000 and a3 at 3000, with a3 the newest.
     */
    static Feed store(Feed feed, int n) throws Exception {
        String feedUrl = feed.getId();
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().feedDao().insert(feed);
            List<Article> list = new ArrayList<>();
            // With n = 0 the loop adds nothing, so only the feed row is stored and an empty list
            // goes to the article insert.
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
        // row throws if no laid-out row shows the text. getNextStartedActivity returns the intent
        // the click recorded, and follow then builds the screen it names.
        row(list, text).performClick();
        return follow(shadowOf(main).getNextStartedActivity());
    }

    static FragmentActivity follow(Intent next) throws Exception {
        assertNotNull(next);
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> type = (Class<? extends FragmentActivity>) Class.forName(next.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible; settle then runs the
        // work queued during startup before the screen is used.
        FragmentActivity started = Robolectric.buildActivity(type, next).setup().get();
        TestSupport.settle();
        return started;
    }

    /** The list's row that shows text. */
    static View row(RecyclerView list, String text) {
        // Only the child views that are attached right now are searched, so a row scrolled out of
        // view is not found; the first matching row is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i), new ArrayList<>()).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + TestSupport.texts(list, new ArrayList<>()));
    }

    /** The screen's article list, once its page has loaded (loaders run on a thread pool). */
    static ArticleBaseFragment list(FragmentActivity activity) throws Exception {
        // The first fragment in the activity's manager is taken to be the article list, so the
        // cast throws on a screen whose first fragment is of another type.
        ArticleBaseFragment fragment = (ArticleBaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
        until(() -> {
            Object last = fragment.getItems().isEmpty() ? null : fragment.getItems().get(fragment.getItems().size() - 1);
            // A page counts as loaded once the last item is neither a loading placeholder nor a
            // loading footer. An empty list counts as not loaded and is waited on. getItems
            // returns the live list that later loads change, so tests can hold it and check it
            // again after waiting.
            return last != null && last != PlaceholderViewHolder.PlaceholderState.Loading && last != FooterViewHolder.FooterState.Loading;
        });
        return fragment;
    }

    static String rss(String... urls) {
        // Builds an RSS 2.0 document with a fixed channel and one item per URL, titled "New " +
        // url and linking to it. With no arguments the channel has no items.
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>T</title><link>http://127.0.0.1/</link><description>d</description>");
        for (String url : urls) {
            b.append("<item><title>New ").append(url).append("</title><link>").append(url).append("</link><description>x</description></item>");
        }
        return b.append("</channel></rss>").toString();
    }

    @Test
    public void feedListPagesRefreshesAndMarksRead() throws Exception {
        // The stored feed's URL is the served address, so a refresh fetches this RSS with its one
        // item, new1.
        String feedUrl = TestSupport.serve("/feed1.xml", "application/rss+xml", rss("http://127.0.0.1/new1"));
        store(feedUrl, "Feed one", 60);
        Activity main = TestSupport.startLauncher();
        FragmentActivity screen = tapRow(main, main.findViewById(R.id.recycler), "Feed one");
        ArticleBaseFragment fragment = list(screen);
        assertEquals("Feed one", screen.getTitle().toString());
        assertEquals(Color.parseColor("#FF5722"), screen.getWindow().getStatusBarColor());
        List<Object> items = fragment.getItems();
        // 60 articles give a first page of 50, a60 down to a11, plus an Idle footer at index 50,
        // which makes 51 items.
        assertEquals(51, items.size());
        assertEquals(feedUrl + "/a60", ((ArticleBrief) items.get(0)).url);
        assertEquals(FooterViewHolder.FooterState.Idle, items.get(50));
        RecyclerView recycler = fragment.getRecycler();
        scrollToEnd(recycler);
        list(screen);
        // Scrolling to the footer loads the last 10 articles, leaving 60 articles and a NoMoreData
        // footer at index 60.
        assertEquals(61, items.size());
        assertEquals(FooterViewHolder.FooterState.NoMoreData, items.get(60));
        // Refresh fetches the served RSS: one new article on top, the list scrolls to the last one seen.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.actionRefresh));
        // The message is looked for among the window's view texts, and polled, because the refresh
        // runs on network threads.
        until(() -> TestSupport.texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("1 new articles"));
        // Back to 51 items: the list is reloaded from its first page, so it holds new1, a60 to a12
        // and the footer, and the extra page is gone.
        assertEquals(51, items.size());
        assertEquals("http://127.0.0.1/new1", ((ArticleBrief) items.get(0)).url);
        // Index 1 holds a60, the newest article the list held before the refresh, just below new1.
        assertEquals(1, ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition());
        // Mark all read, then only unread: nothing is left to show.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.actionMarkAllRead));
        // Waits on the database rather than the screen, until an unread query with limit 500 and
        // offset 0 returns nothing for this feed.
        until(() -> db(dao -> dao.getUnreadArticlesByFeed(500, 0, feedUrl)).isEmpty());
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.actionToggleOnlyUnread));
        // With every article read, turning on only-unread leaves just the Nothing placeholder at
        // index 0, and the toggle is saved under the only_unread preference.
        until(() -> items.get(0) == PlaceholderViewHolder.PlaceholderState.Nothing);
        assertTrue(ThemeSettings.preferences.getBoolean("only_unread", false));
        // With nothing shown, every article that a refresh brings counts as new.
        TestSupport.serve("/feed1.xml", "application/rss+xml", rss("http://127.0.0.1/new2", "http://127.0.0.1/new3"));
        // The same path now serves two items, new2 and new3, and both are counted as new.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.actionRefresh));
        until(() -> TestSupport.texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("2 new articles"));
    }

    @Test
    public void readAllShowsTheChosenGroupAndSyncsIt() throws Exception {
        // Only the grouped feed has a served RSS; the other feed's URL is stored but never
        // fetched.
        Feed inGroup = TestSupport.feed(TestSupport.serve("/group.xml", "application/rss+xml", rss("http://127.0.0.1/synced")), "In group");
        inGroup.setGroupId(7);
        store(inGroup, 2);
        store("http://127.0.0.1/other.xml", "Other", 2);
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().groupDao().insertAll(Arrays.asList(new Group(7, "Tech", 0)));
            return null;
        });
        // The groups preference holds 7, which matches the Group stored above, so the Read all row
        // opens that group under its name, Tech.
        ThemeSettings.preferences.edit().putInt("groups", 7).apply();
        Activity main = TestSupport.startLauncher();
        FragmentActivity screen = tapRow(main, main.findViewById(R.id.recycler), "Read all");
        assertEquals("Tech", screen.getTitle().toString());
        List<Object> items = list(screen).getItems();
        // Only the grouped feed's articles are listed, newest first, and the Other feed's are left
        // out.
        assertEquals(Arrays.asList(inGroup.getId() + "/a2", inGroup.getId() + "/a1"), urls(items));
        list(screen).onOptionsItemSelected(new RoboMenuItem(R.id.actionRefresh));
        // The refresh fetches the group feed's RSS and puts synced on top, making 3 articles.
        until(() -> urls(items).size() == 3);
        assertEquals("http://127.0.0.1/synced", urls(items).get(0));
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("Refreshed"));
    }

    @Test
    public void tappingAnArticleOpensReaderOrBrowserAndLongPressTheGallery() throws Exception {
        String a = "http://127.0.0.1/a.xml";
        store(a, "Reader feed", 3);
        Feed web = TestSupport.feed("http://127.0.0.1/web.xml", "Web feed");
        // setOpenBrowser makes a tap on this feed's articles start BrowserActivity instead of the
        // reader.
        web.setOpenBrowser(true);
        store(web, 1);
        Activity main = TestSupport.startLauncher();
        FragmentActivity screen = tapRow(main, main.findViewById(R.id.recycler), "Reader feed");
        // a2 is the middle one of three articles, so the reader receives a2 and a Next list
        // holding only a1, the article below it.
        View row = row(list(screen).getRecycler(), "Title " + a + "/a2");
        row.findViewById(R.id.viewClick).performClick();
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(TextToolbarActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(a + "/a2", ((ArticleBrief) reader.getSerializableExtra("Article")).url);
        assertEquals(Arrays.asList(a + "/a1"), urls((List<Object>) reader.getSerializableExtra("Next")));
        // The reader shows the article's columns and the article after it.
        FragmentActivity text = follow(reader);
        List<String> shown = TestSupport.texts(text.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Title " + a + "/a2", "author", "news", "Title " + a + "/a1")));
        // Going back hands the reading position to the list, which stores it.
        text.onBackPressed();
        TestSupport.settle();
        // Right after going back the percentage is still null, because the list stores it only
        // when it receives the reader's result, and receiveResult below delivers that result by
        // hand.
        assertNull(db(dao -> dao.getArticleByUrl(a + "/a2").percentage));
        shadowOf(screen).receiveResult(reader, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        until(() -> db(dao -> dao.getArticleByUrl(a + "/a2").percentage) != null);
        // A long press starts the gallery with the image URLs of the stored article, here the
        // single t.png.
        row.findViewById(R.id.viewClick).performLongClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1/t.png"), gallery.getStringArrayListExtra("list"));
        // A feed set to open in the browser: the in-app browser, and the article is marked read.
        FragmentActivity webList = tapRow(main, main.findViewById(R.id.recycler), "Web feed");
        row(list(webList).getRecycler(), "Title " + web.getId() + "/a1").findViewById(R.id.viewClick).performClick();
        Intent browser = shadowOf(webList).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(web.getId() + "/a1", browser.getStringExtra("Url"));
        // Here no result comes back, yet the article still gets a percentage once the browser
        // starts.
        until(() -> db(dao -> dao.getArticleByUrl(web.getId() + "/a1").percentage) != null);
    }

    @Test
    public void readHistoryFromTheDrawerSearchesOpensAndClears() throws Exception {
        String f = "http://127.0.0.1/h.xml";
        store(f, "History feed", 3);
        db(dao -> {
            // updateProgress puts read articles into the history, and its third argument orders
            // them with the larger first: a3 at 3000 comes before a1 at 1000, and a2, never read,
            // stays out.
            dao.updateProgress(f + "/a1", 0f, 1000L);
            dao.updateProgress(f + "/a3", 0f, 3000L);
            return null;
        });
        Activity main = TestSupport.startLauncher();
        NavigationView nav = main.findViewById(R.id.navView);
        nav.getMenu().performIdentifierAction(R.id.actionHistory, 0);
        FragmentActivity screen = follow(shadowOf(main).getNextStartedActivity());
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        until(() -> titles(recycler).size() == 2);
        assertEquals(Arrays.asList("Title " + f + "/a3", "Title " + f + "/a1"), titles(recycler));
        row(recycler, "Title " + f + "/a3").findViewById(R.id.viewClick).performClick();
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(TextToolbarActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(f + "/a3", ((ArticleBrief) reader.getSerializableExtra("Article")).url);
        // A title's own markup stays text when the keyword is highlighted; 2.5 days back reads "2 days ago".
        db(dao -> {
            // The fish title holds a literal &amp; and the keyword a1. Its time is 60 * 3600 *
            // 1000 = 216,000,000 ms before now, which is 2.5 days.
            dao.insert(Arrays.asList(new Article(0, f + "/fish", "Fish &amp; chips a1", f, System.currentTimeMillis() - 60 * 3600 * 1000L, "<p>x</p>", null, null, null, "author", "news", null)));
            // A read time of 500 places the fish article below a1, which has 1000.
            dao.updateProgress(f + "/fish", 0f, 500L);
            return null;
        });
        // setQuery with submit true runs the search at once.
        TestSupport.find(screen.getWindow().getDecorView(), SearchView.class).setQuery("a1", true);
        until(() -> titles(recycler).size() == 2 && !titles(recycler).contains("Title " + f + "/a3"));
        // Matches keep their history order: a1 at 1000, then fish at 500, while a3 drops out.
        assertEquals(Arrays.asList("Title " + f + "/a1", "Fish &amp; chips a1"), titles(recycler));
        // The author line joins the feed name, two spaces and the whole number of days: 2.5 days
        // shows as 2.
        assertEquals("History feed  2" + screen.getString(R.string.days_ago),
                ((TextView) row(recycler, "Fish &amp; chips a1").findViewById(R.id.author)).getText().toString());
        // Clearing asks for confirmation, and the test waits until both the screen and the stored
        // read list are empty.
        screen.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.actionClear));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> titles(recycler).isEmpty() && db(dao -> dao.getReadArticles(500, 0)).isEmpty());
    }

    @Test
    public void inAppBrowserLoadsHttpTitlesCopiesAndRefusesOtherUrls() throws Exception {
        // The served page's URL is stored as an article link, so the browser gets an http URL that
        // it can load.
        String page = TestSupport.serve("/page.html", "text/html", "<html><head><title>Page</title></head></html>");
        Feed web = TestSupport.feed("http://127.0.0.1/web.xml", "Web feed");
        web.setOpenBrowser(true);
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().feedDao().insert(web);
            App.Companion.getDatabase().articleDao().insert(Arrays.asList(TestSupport.article(page, web.getId(), 1L),
                    TestSupport.article("ftp://127.0.0.1/file", web.getId(), 2L)));
            return null;
        });
        Activity main = TestSupport.startLauncher();
        FragmentActivity webList = tapRow(main, main.findViewById(R.id.recycler), "Web feed");
        RecyclerView recycler = list(webList).getRecycler();
        row(recycler, "Title " + page).findViewById(R.id.viewClick).performClick();
        FragmentActivity browser = follow(shadowOf(webList).getNextStartedActivity());
        WebView webView = browser.findViewById(R.id.webView);
        // The WebView is handed the article URL, and until a title arrives the activity shows that
        // URL as its title.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals(page, browser.getTitle().toString());
        // Robolectric's WebView renders nothing: the page's title arrives as the engine reports it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page");
        assertEquals("Page", browser.getTitle().toString());
        // copyLink is sent to the browser's first fragment, which puts the loaded URL on the
        // clipboard as its first clip item.
        browser.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.copyLink));
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row(recycler, "Title ftp://127.0.0.1/file").findViewById(R.id.viewClick).performClick();
        FragmentActivity refused = follow(shadowOf(webList).getNextStartedActivity());
        assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());
        // For the ftp URL the browser shows "Invalid URL" and finishes instead of loading it.
        assertTrue(refused.isFinishing());
    }

    @Test
    public void cleanupFromSettingsKeepsTheNewestPerFeed() throws Exception {
        // X has 5 and Y has 2, so 7 are stored; keeping 3 per feed drops X's a1 and a2 and leaves
        // Y's two untouched, 5 in all.
        store("http://127.0.0.1/x.xml", "X", 5);
        store("http://127.0.0.1/y.xml", "Y", 2);
        Activity main = TestSupport.startLauncher();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.actionSettings, 0);
        FragmentActivity settings = follow(shadowOf(main).getNextStartedActivity());
        FragmentActivity screen = cleanupScreen(settings);
        TextView count = screen.findViewById(R.id.txtCount);
        assertEquals("7 articles stored", count.getText().toString());
        ((EditText) screen.findViewById(R.id.etKeepAmount)).setText("3");
        screen.findViewById(R.id.btnClean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> count.getText().toString().equals("5 articles stored"));
        // X keeps its three newest articles, a5, a4 and a3, newest first.
        assertEquals(Arrays.asList("http://127.0.0.1/x.xml/a5", "http://127.0.0.1/x.xml/a4", "http://127.0.0.1/x.xml/a3"),
                urls(new ArrayList<>(db(dao -> dao.getArticlesByFeed(50, 0, "http://127.0.0.1/x.xml")))));
    }

    /** Settings' cleanup item opens the cleanup screen. */
    static FragmentActivity cleanupScreen(FragmentActivity settings) throws Exception {
        // Clicks the cleanup preference in each PreferenceFragmentCompat of the settings screen;
        // the click starts the cleanup screen, which follow then builds.
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreferenceFragmentCompat) {
                ((PreferenceFragmentCompat) fragment).findPreference("cleanup").performClick();
            }
        }
        return follow(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void feedPagesEndAtFullPagesAndFailuresOfferRetry() throws Exception {
        // Nothing is served at port 1, so the refresh at the end cannot fetch this feed.
        String feedUrl = "http://127.0.0.1:1/closed.xml";
        // 100 articles fill exactly two pages of 50.
        store(feedUrl, "Paged", 100);
        // Built straight from ArticleActivity's intent, without going through the launcher.
        FragmentActivity screen = Robolectric.buildActivity(ArticleActivity.class,
                ArticleActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), TestSupport.feed(feedUrl, "Paged"))).setup().get();
        TestSupport.settle();
        ArticleBaseFragment fragment = list(screen);
        List<Object> items = fragment.getItems();
        // A page that fails (the table is gone) leaves an Error footer; its retry loads the page.
        TestSupport.onExecutor(() -> {
            // Renaming the table makes the next page query throw, so the second page load ends in
            // the Error footer at index 50.
            App.Companion.getDatabase().getOpenHelper().getWritableDatabase().execSQL("alter table articles rename to gone");
            return null;
        });
        scrollToEnd(fragment.getRecycler());
        list(screen);
        assertEquals(FooterViewHolder.FooterState.Error, items.get(50));
        // Texts are gathered from the view that holds the retry button, and "No more articles" is
        // among them.
        assertEquals(Arrays.asList("Something went wrong", "Retry", "No more articles"),
                TestSupport.texts((View) fragment.getRecycler().findViewById(R.id.btn).getParent(), new ArrayList<>()));
        TestSupport.onExecutor(() -> {
            // The table gets its name back before Retry is pressed, so the retried load succeeds.
            App.Companion.getDatabase().getOpenHelper().getWritableDatabase().execSQL("alter table gone rename to articles");
            return null;
        });
        fragment.getRecycler().findViewById(R.id.btn).performClick();
        list(screen);
        // Two full pages keep the footer idle; the empty third page ends the list, with no gap or repeat.
        assertEquals(FooterViewHolder.FooterState.Idle, items.get(100));
        scrollToEnd(fragment.getRecycler());
        list(screen);
        // The third page is empty, so the footer turns NoMoreData at the same index, with no item
        // added.
        assertEquals(FooterViewHolder.FooterState.NoMoreData, items.get(100));
        List<String> expected = new ArrayList<>();
        for (int i = 100; i >= 1; i--) {
            expected.add(feedUrl + "/a" + i);
        }
        // All 100 articles appear once each, newest first, so the pages neither skip nor repeat
        // one.
        assertEquals(expected, urls(items));
        // A refresh whose feed cannot be fetched keeps the list and offers a retry.
        fragment.refresh();
        until(() -> TestSupport.texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("Something went wrong"));
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("Retry"));
        // The failed refresh leaves the 100 articles and the footer, 101 items, in place.
        assertEquals(101, items.size());
    }

    @Test
    public void onlyUnreadPagesTheUnreadArticlesOfOneFeedAndOfAll() throws Exception {
        String f = "http://127.0.0.1/u.xml";
        store(f, "Unread feed", 120);
        store("http://127.0.0.1/v.xml", "Other feed", 1);
        db(dao -> {
            // Gives the 60 even articles a progress and leaves the 60 odd ones unread.
            for (int i = 2; i <= 120; i += 2) {
                dao.updateProgress(f + "/a" + i, 0.5f, i);
            }
            return null;
        });
        FragmentActivity screen = Robolectric.buildActivity(ArticleActivity.class,
                ArticleActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), TestSupport.feed(f, "Unread feed"))).setup().get();
        TestSupport.settle();
        ArticleBaseFragment fragment = list(screen);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.actionToggleOnlyUnread));
        // The unread first page holds 50 odd articles, a119 down to a21, plus the footer; index 1
        // is a117.
        until(() -> fragment.getItems().size() == 51 && ((ArticleBrief) fragment.getItems().get(1)).url.equals(f + "/a117"));
        scrollToEnd(fragment.getRecycler());
        list(screen);
        List<String> odd = new ArrayList<>();
        for (int i = 119; i >= 1; i -= 2) {
            odd.add(f + "/a" + i);
        }
        assertEquals(odd, urls(fragment.getItems()));
        // 60 odd articles fill indexes 0 to 59, so the NoMoreData footer sits at index 60.
        assertEquals(FooterViewHolder.FooterState.NoMoreData, fragment.getItems().get(60));
        // All articles with the preference still on: the unread ones of every feed.
        ArrayList<Feed> feeds = new ArrayList<>(Arrays.asList(TestSupport.feed(f, "Unread feed"), TestSupport.feed("http://127.0.0.1/v.xml", "Other feed")));
        FragmentActivity all = Robolectric.buildActivity(AllActivity.class,
                AllActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), feeds, new ArrayList<>())).setup().get();
        TestSupport.settle();
        // The other feed's single unread article comes first, ahead of a119.
        assertEquals(Arrays.asList("http://127.0.0.1/v.xml/a1", f + "/a119"), urls(list(all).getItems()).subList(0, 2));
        scrollToEnd(list(all).getRecycler());
        list(all);
        List<String> both = new ArrayList<>(odd);
        both.add(0, "http://127.0.0.1/v.xml/a1");
        assertEquals(both, urls(list(all).getItems()));
    }

    @Test
    public void cleanupDropsOrphansKeepsSmallFeedsAndBlankKeepsNone() throws Exception {
        // 5 articles for X plus one orphan, whose feed URL no stored feed has, make 6.
        store("http://127.0.0.1/x.xml", "X", 5);
        db(dao -> {
            dao.insert(Arrays.asList(TestSupport.article("http://127.0.0.1/orphan", "http://127.0.0.1/gone.xml", 1L)));
            return null;
        });
        FragmentActivity screen = Robolectric.buildActivity(CleanupDataActivity.class, new Intent()).setup().get();
        TextView count = screen.findViewById(R.id.txtCount);
        EditText keep = screen.findViewById(R.id.etKeepAmount);
        until(() -> count.getText().toString().equals("6 articles stored"));
        // Keeping 10 per feed is more than X has, so X keeps its 5 and only the orphan goes.
        keep.setText("10");
        screen.findViewById(R.id.btnClean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> count.getText().toString().equals("5 articles stored"));
        // A number too large for an int keeps every feed's articles; the orphan still goes.
        db(dao -> {
            dao.insert(Arrays.asList(TestSupport.article("http://127.0.0.1/orphan2", "http://127.0.0.1/gone.xml", 1L)));
            return null;
        });
        // 99999999999 is larger than the int maximum of 2147483647; every feed keeps its articles
        // and the new orphan still goes, leaving 5.
        keep.setText("99999999999");
        screen.findViewById(R.id.btnClean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Counts in the database, since the screen's count shows 5 both before and after this
        // cleanup.
        until(() -> db(dao -> dao.countArticles()) == 5);
        // A blank amount keeps no articles, so every article is removed and 0 are left.
        keep.setText(" ");
        screen.findViewById(R.id.btnClean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> count.getText().toString().equals("0 articles stored"));
    }

    @Test
    public void historyPagesToItsEndAndSearchIgnoresCase() throws Exception {
        String f = "http://127.0.0.1/h.xml";
        store(f, "History feed", 60);
        db(dao -> {
            for (int i = 1; i <= 60; i++) {
                // Every one of the 60 articles gets a read time of i, so a60 heads the history.
                dao.updateProgress(f + "/a" + i, 0f, i);
            }
            return null;
        });
        FragmentActivity screen = Robolectric.buildActivity(ReadHistoryActivity.class, new Intent()).setup().get();
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        // 51 items are 50 articles plus the footer; then 61 are 60 articles plus the footer.
        until(() -> recycler.getAdapter().getItemCount() == 51);
        assertEquals("Title " + f + "/a60", titles(recycler).get(0));
        scrollToEnd(recycler);
        until(() -> recycler.getAdapter().getItemCount() == 61);
        scrollToEnd(recycler);
        // Scrolling again loads an empty page, which drops the footer and leaves exactly 60.
        until(() -> recycler.getAdapter().getItemCount() == 60);
        SearchView search = TestSupport.find(screen.getWindow().getDecorView(), SearchView.class);
        // The upper-case query still matches the lower-case titles.
        search.setQuery("A1", true);
        until(() -> titles(recycler).contains("Title " + f + "/A19"));
        scrollToEnd(recycler);
        // a1 and a10..a19; the empty page after them drops the footer.
        until(() -> recycler.getAdapter().getItemCount() == 11);
        // An empty query, not submitted, brings back the first page of 50 articles plus the
        // footer.
        search.setQuery("", false);
        until(() -> recycler.getAdapter().getItemCount() == 51);
    }

    /** Scrolls the list to its end as a finger would, then lets the next page load. */
    static void scrollToEnd(RecyclerView recycler) throws Exception {
        // Targets the last adapter position, usually the footer, so the next page load starts as
        // it would when a user scrolls down.
        recycler.smoothScrollToPosition(recycler.getAdapter().getItemCount() - 1);
        // Two seconds of main-looper time let the smooth scroll run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.settle();
    }

    /** Article titles the list shows, top first. */
    static List<String> titles(RecyclerView list) {
        // Only attached children are read, and rows without a title view, such as the footer or a
        // placeholder, are skipped.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** A query on the article table, run where Room allows it. */
    static <T> T db(Function<ArticleDao, T> query) throws Exception {
        // The query runs inside TestSupport.onExecutor, and its return value is passed back to the
        // caller.
        return TestSupport.onExecutor(() -> query.apply(App.Companion.getDatabase().articleDao()));
    }

    static List<String> urls(List<Object> items) {
        List<String> urls = new ArrayList<>();
        for (Object item : items) {
            // Footers and placeholders are left out, so only article URLs are compared.
            if (item instanceof ArticleBrief) {
                urls.add(((ArticleBrief) item).url);
            }
        }
        return urls;
    }

    /** Runs background work and the main thread until done holds (network work runs on its own threads). */
    static void until(Callable<Boolean> done) throws Exception {
        // At most 100 rounds, each of 50 ms real sleep, settling and 400 ms of main-looper time,
        // which is about 5 s of real waiting in all.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            TestSupport.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        // The condition is checked once more, so a wait that runs out fails here with an
        // assertion.
        assertTrue(done.call());
    }

    /** Screens stay registered on the process-wide EventBus; release them after each test. */
    @After
    public void releaseScreens() throws Exception {
        // typesBySubscriber is a private map in EventBus whose keys are the registered
        // subscribers, so it is read by reflection.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        // The keys are copied first, because unregistering removes entries from the map being
        // walked.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            // Only activities and fragments are released; any other subscriber stays registered.
            if (subscriber instanceof Activity || subscriber instanceof Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }
}
