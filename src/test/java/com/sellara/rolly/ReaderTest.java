/*
 * Drives the reader end to end under Robolectric. Each test stores feeds and articles in the
 * database through the app's executor, starts the launcher and taps into the feed's article list.
 * It then follows the started intents into the reader activity, whose fragment hands its rendered
 * HTML to a shadowed WebView. Helpers lay views out at a fixed 1080-pixel width and poll with
 * waitFor until background work lands. They read back what the app produced: the last HTML or
 * script given to the WebView, stored positions, the clipboard, dialogs, snackbars and started
 * intents. The last tests call the renderer and the result handler directly to pin the rules
 * beneath the screens.
 */
package com.sellara.rolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.data.model.ArticleDetail;
import app.image.viewer.ImageViewerFragment;
import app.reader.ui.ArticleHtmlRenderer;
import app.reader.ui.TextFragment;
import app.repository.AuthRepository;
import app.repository.PreferenceStore;
import app.ui.helper.AppUtils;
import app.ui.helper.ThemeSettings;
import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.dto.LoginVm;
import com.sellara.rolly.entity.Article;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.ui.gallery.GalleryActivity;
import com.sellara.rolly.ui.text.TextToolbarActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The reader, opened as a user opens it: launcher, a feed, its article list, an article. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Feed URL that article() and store(Article...) give every article, so those articles appear
     * under the feed row titled Reader feed that openList taps.
     */
    static final String FEED = "http://127.0.0.1/reader.xml";
    /** The WeChat app's public certificate, as the WeChat SDK checks it before it sends. */
    static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /** A 1x1 BMP whose bytes are all ASCII, so TestSupport.serve sends it unchanged. */
    static final String BMP = "BM:\0\0\0\0\0\0\0006\0\0\0(\0\0\0\1\0\0\0\1\0\0\0\1\0\30\0\0\0\0\0\4\0\0\0\23\13\0\0\23\13\0\0\0\0\0\0\0\0\0\0\0\0\177\0";

    /**
     * Set by each openArticle call to the intent the list started for a result.
     * upReturnsPositionAndTheListStoresIt passes it back to the list with receiveResult. Being
     * static, it holds the last reader opened in the current test.
     */
    static Intent readerIntent;

    /**
     * Runs before each test. Every later store, stored and onExecutor call reaches the database
     * through App.Companion.getDatabase(), so this must come first.
     */
    @Before
    public void pointRepositoriesAtThisTestsDatabase() throws Exception {
        TestSupport.pointRepositoriesAtThisTestsDatabase();
    }

    // ------------------------------------------------------------------ helpers: the app's path

    static Article article(String url, String title, String content) {
        // Fixed fields: feed FEED, date 1000L, no percentage and no cover. Tests that need a
        // percentage or a cover call setPercentage or build an Article directly.
        return new Article(0, url, title, FEED, 1000L, content, null, null, null, "Jane Writer", "science", null);
    }

    static void store(Feed feed, Article... articles) throws Exception {
        // The inserts run on the app's executor, where the app does its own database work. Callers
        // read rows right after store, so they rely on onExecutor returning once the lambda has
        // finished.
        TestSupport.onExecutor(() -> {
            // The feed is inserted before its articles, which carry its URL as their feed.
            App.Companion.getDatabase().feedDao().insert(feed);
            App.Companion.getDatabase().articleDao().insert(Arrays.asList(articles));
            return null;
        });
    }

    static void store(Article... articles) throws Exception {
        // Shortcut that files the articles under FEED with the title Reader feed, the text tapRow
        // looks for on the launcher.
        store(TestSupport.feed(FEED, "Reader feed"), articles);
    }

    static void layout(View root, int height) {
        // Measures and lays out root at exactly 1080 by height pixels. Views under Robolectric are
        // not laid out on their own, so until this runs the RecyclerViews here hold no row
        // children to search and locations read as zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    /** The row of list whose texts include text, clicked (on clickId inside it, or the row). */
    static void tapRow(RecyclerView list, String text, int clickId) throws Exception {
        // App's executor is a cached pool, so rows arrive when their query ends: wait for them.
        waitFor(text, () -> {
            // Each poll lays the whole window out again, so the RecyclerView binds rows for data
            // that arrived since the previous poll.
            layout(list.getRootView(), 1920);
            return TestSupport.texts(list, new ArrayList<>()).contains(text);
        });
        // Only rows currently attached are searched. At 1920 pixels tall, the short lists of these
        // tests fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // clickId 0 clicks the row itself. Any other id clicks that child; article rows are
            // tapped on R.id.viewClick.
            if (TestSupport.texts(row, new ArrayList<>()).contains(text)) {
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                return;
            }
        }
        // Reached only if the text disappeared between the wait and the loop. The message lists
        // every text the list showed.
        throw new AssertionError(text + " not in " + TestSupport.texts(list, new ArrayList<>()));
    }

    /** Launcher -> tap the feed -> its article list. */
    static Activity openList() throws Exception {
        // The first intent the launcher starts after the tap is the list. Its class is loaded by
        // name from the component, and setup() drives the activity through create, start and
        // resume.
        Activity main = TestSupport.startLauncher();
        tapRow(main.findViewById(R.id.recycler), "Reader feed", 0);
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(Class.forName(listIntent.getComponent().getClassName())
                .asSubclass(Activity.class), listIntent).setup().get();
        // Lets the list's first work run before callers tap its rows.
        TestSupport.settle();
        return list;
    }

    /** In the article list, tap the article titled title and follow to the reader it starts. */
    static TextToolbarActivity openArticle(Activity list, String title) throws Exception {
        // Articles are tapped on their viewClick child. The list starts the reader for a result,
        // hence getNextStartedActivityForResult.
        tapRow(list.findViewById(R.id.recycler), title, R.id.viewClick);
        readerIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        TextToolbarActivity reader = Robolectric.buildActivity(TextToolbarActivity.class, readerIntent).setup().get();
        // The page reaches the WebView only after the article is read, so the reader counts as
        // open once loadDataWithBaseURL has been called.
        waitFor("the article", () -> shadowOf(fragment(reader).webView).getLastLoadDataWithBaseURL() != null);
        return reader;
    }

    static TextToolbarActivity open(Article... articles) throws Exception {
        // The first article's title is the one tapped; any others stay in the list next to it.
        store(articles);
        return openArticle(openList(), articles[0].getTitle());
    }

    static TextFragment fragment(TextToolbarActivity reader) {
        // The reader holds its TextFragment under the tag ITextFragment. If the tag were absent,
        // callers would fail with a NullPointerException on the null.
        return (TextFragment) reader.getSupportFragmentManager().findFragmentByTag("ITextFragment");
    }

    static void waitForHtml(TextToolbarActivity reader, String part) throws Exception {
        // Polls html, which itself asserts that some page was loaded.
        waitFor(part, () -> html(reader).contains(part));
    }

    static void waitForPosition(String url) throws Exception {
        // A null percentage means the row was never given a position. Any value ends the wait, and
        // the caller checks the number.
        waitFor("the position of " + url, () -> stored(url).percentage != null);
    }

    static String html(TextToolbarActivity reader) {
        // Only the last loadDataWithBaseURL counts, so after a refresh or a next-article tap this
        // returns the new page.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(fragment(reader).webView).getLastLoadDataWithBaseURL();
        assertNotNull("the article was handed to the WebView", data);
        return data.data;
    }

    static String lastScript(TextToolbarActivity reader) {
        // Scripts reach the page as loadUrl("javascript:..."), so the last loaded URL is the last
        // script sent. Each new script replaces the previous one here.
        return shadowOf(fragment(reader).webView).getLastLoadedUrl();
    }

    /** The WebView cannot render here: give it the height a long page has, then lay the screen out. */
    static void longPage(TextToolbarActivity reader) {
        // 6000 pixels is far taller than the 1920-pixel window, so the ScrollView gets a range to
        // scroll. For instance, if the range came to 6000, scrollTo(0, 1500) would be 25 %.
        fragment(reader).webView.setMinimumHeight(6000);
        layout(reader.getWindow().getDecorView(), 1920);
    }

    /** Lets animations run to their end and draws a frame (smooth scrolls finish while drawing). */
    static void frame(Activity activity) {
        // Two seconds of main-looper time covers the scroll animations these tests start. Drawing
        // the decor view afterwards lets the ScrollView compute its final scroll offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        layout(root, 1920);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // Polls up to 200 times with 50 ms sleeps, about ten seconds plus the settle time. It
        // settles the app before each check, and the first true result returns at once.
        for (int i = 0; i < 200; i++) {
            TestSupport.settle();
            if (done.call()) {
                return;
            }
            // A real sleep, because database and network work here runs on real threads that
            // idling the looper does not advance.
            Thread.sleep(50);
        }
        // what names the awaited condition in the failure message.
        throw new AssertionError("timed out waiting for " + what);
    }

    static ArticleDetail stored(String url) throws Exception {
        // Read on the executor like every other database access here. The ArticleDetail returned
        // carries the stored percentage.
        return TestSupport.onExecutor(() -> App.Companion.getDatabase().articleDao().getArticleByUrl(url));
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip as text. It throws if nothing was ever copied,
        // because getPrimaryClip is then null.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The first view under root whose text is text, or null. */
    static View withText(View root, String text) {
        // Depth-first search that checks a parent before its children, taking children in index
        // order. The text must match whole, not as a part of a longer text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user drags the seek bar id of dialog to progress. */
    static void drag(Dialog dialog, int id, int progress) {
        SeekBar bar = dialog.findViewById(id);
        // setProgress alone reports the change as not coming from the user.
        bar.setProgress(progress);
        // The listener is called directly with fromUser true, as a real drag reports it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    // ------------------------------------------------------------------ one test per job

    @Test
    public void openArticleFillsHeaderRendersContentAndOffersSavedPosition() throws Exception {
        // Percentage 40 gives the jump card something to offer, and the cover URL is set so the
        // cover view shows. The two tags are one string and appear as given.
        Article a = new Article(0, "http://127.0.0.1/a1", "First story", FEED, 1000L, "<p>Body of the story</p>",
                null, 40f, 5L, "Jane Writer", "science, space", "http://127.0.0.1/cover.png");
        TextToolbarActivity reader = open(a);
        TextFragment f = fragment(reader);
        View head = f.rootView.findViewById(R.id.textHead);
        List<String> shown = TestSupport.texts(head, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("First story", "Jane Writer", "science, space")));
        // The feed name is followed by " / " and a time, so only the prefix is checked.
        assertTrue(shown.toString(), ((TextView) head.findViewById(R.id.feedNameAndTime)).getText().toString().startsWith("Reader feed / "));
        assertEquals(View.VISIBLE, head.findViewById(R.id.cover).getVisibility());
        String html = html(reader);
        assertTrue(html, html.contains("<p>Body of the story</p>"));
        // The page carries this font size before any text size is set in this test; the settings
        // test shows 7.0mm after text_size 20.
        assertTrue(html, html.contains("font-size: 4.6mm"));
        assertEquals(View.VISIBLE, f.cardJump.getVisibility());
        assertEquals("Jump to 40 %", f.txtJump.getText().toString());
        // The card stands whole in the window while the toolbar shows; it takes the reader to the
        // saved position, and the first scroll then hides it.
        longPage(reader);
        // getLocationInWindow puts x in at[0] and y in at[1]. The card's bottom, y plus height,
        // must not pass 1920, the window height layout used.
        int[] at = new int[2];
        f.cardJump.getLocationInWindow(at);
        assertTrue(at[1] + " + " + f.cardJump.getHeight(), at[1] + f.cardJump.getHeight() <= 1920);
        f.cardJump.performClick();
        frame(reader);
        // The target is the stored 40 % of the scroll range, rounded. With a range of 6000, that
        // would be 2400.
        assertEquals(Math.round(0.4f * f.scrollView.computeVerticalScrollRange()), f.scrollView.getScrollY());
        // The second frame delivers the scroll that hides the card.
        frame(reader);
        assertEquals(View.GONE, f.cardJump.getVisibility());
    }

    @Test
    public void upReturnsPositionAndTheListStoresIt() throws Exception {
        String url = "http://127.0.0.1/b1";
        store(article(url, "Long read", "<p>long</p>"));
        Activity list = openList();
        TextToolbarActivity reader = openArticle(list, "Long read");
        TextFragment f = fragment(reader);
        longPage(reader);
        f.scrollView.scrollTo(0, 1500);
        // The expected value is scroll offset over scroll range times 100, as a float percentage.
        // It is compared below with a tolerance of 0.01.
        float expected = 1500f / f.scrollView.computeVerticalScrollRange() * 100;
        Toolbar toolbar = reader.findViewById(R.id.toolbar);
        // Up is the toolbar's navigation ImageButton, which upButton finds.
        upButton(toolbar).performClick();
        assertTrue(reader.isFinishing());
        // Result code 2 is also the code the rules test passes to handleActivityResult to have a
        // position stored. ArticleUrl names the article that was read.
        assertEquals(2, shadowOf(reader).getResultCode());
        Intent result = shadowOf(reader).getResultIntent();
        assertEquals(url, result.getStringExtra("ArticleUrl"));
        // Activities built one by one do not pass results to each other. The test hands the
        // reader's result to the list itself, together with the intent the reader was started by.
        shadowOf(list).receiveResult(readerIntent, shadowOf(reader).getResultCode(), result);
        waitForPosition(url);
        assertEquals(expected, stored(url).percentage, 0.01f);
        // Having a stored position puts the article first in the read history, read as the first
        // 10 with offset 0.
        List<app.data.model.ArticleBrief> history = TestSupport.onExecutor(() -> App.Companion.getDatabase().articleDao().getReadArticles(10, 0));
        assertEquals(url, history.get(0).url);
    }

    static View upButton(Toolbar toolbar) {
        // Returns the first ImageButton child of the toolbar and fails the test if there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.ImageButton) {
                return child;
            }
        }
        throw new AssertionError("no Up button");
    }

    @Test
    public void toolbarMenuJumpsRefreshesOpensOriginalAndCopies() throws Exception {
        String url = "http://127.0.0.1/c1";
        Article a = article(url, "Menu story", "<p>old text</p>");
        // A saved 50 % gives actionJump a target.
        a.setPercentage(50f);
        TextToolbarActivity reader = open(a);
        TextFragment f = fragment(reader);
        longPage(reader);
        shadowOf(reader).clickMenuItem(R.id.actionJump);
        frame(reader);
        // Half the scroll range, rounded the way the jump rounds it.
        assertEquals(Math.round(0.5f * f.scrollView.computeVerticalScrollRange()), f.scrollView.getScrollY());
        shadowOf(reader).clickMenuItem(R.id.actionTop);
        frame(reader);
        assertEquals(0, f.scrollView.getScrollY());

        // The content is changed in the database with raw SQL on the executor. Only a reload from
        // the database can then show the new text.
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().getOpenHelper().getWritableDatabase()
                    .execSQL("update articles set content=? where url=?", new Object[]{"<p>new text</p>", url});
            return null;
        });
        // Refresh reloads the article, and the page is awaited until the new paragraph is in it.
        shadowOf(reader).clickMenuItem(R.id.actionRefresh);
        waitForHtml(reader, "<p>new text</p>");

        shadowOf(reader).clickMenuItem(R.id.actionTextSize);
        // Finding sbSize shows that the text size item opened the reading settings dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sbSize));

        shadowOf(reader).clickMenuItem(R.id.actionOriginWebPage);
        Intent page = shadowOf(reader).getNextStartedActivity();
        // The original page opens in the in-app browser activity, with the article URL in the Url
        // extra.
        assertEquals("com.sellara.rolly.ui.browser.BrowserActivity", page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("Url"));

        shadowOf(reader).clickMenuItem(R.id.copyLink);
        assertEquals(url, clipboard());
        ((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        // The clipboard was emptied first, so this check proves copyUrlOnly wrote the URL and it
        // is not copyLink's value still there.
        shadowOf(reader).clickMenuItem(R.id.copyUrlOnly);
        assertEquals(url, clipboard());
    }

    @Test
    public void readingSettingsPanelSendsEachSettingToThePageAndKeepsIt() throws Exception {
        TextToolbarActivity reader = open(article("http://127.0.0.1/d1", "Settings story", "<p>text</p>"));
        shadowOf(reader).clickMenuItem(R.id.actionTextSize);
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each drag is checked against the last script before the next drag replaces it. Progress
        // 20 sends text size 7.0.
        drag(panel, R.id.sbSize, 20);
        assertEquals("javascript:setTextSize(7.0)", lastScript(reader));
        drag(panel, R.id.sbLineHeight, 50);
        assertEquals("javascript:setLineHeight('1.5em')", lastScript(reader));
        drag(panel, R.id.sbLetterSpacing, 0);
        // Progress 0 still sends 0.01em, so the lowest setting is not zero spacing.
        assertEquals("javascript:setLetterSpacing('0.01em')", lastScript(reader));
        drag(panel, R.id.sbCharPadding, 50);
        assertEquals("javascript:setCharPadding(5.0)", lastScript(reader));
        // Each progress is kept under its key in ThemeSettings.preferences; the renderer test
        // reads the same keys back into HTML.
        assertEquals(20, ThemeSettings.preferences.getInt("text_size", 0));
        assertEquals(50, ThemeSettings.preferences.getInt("line_height", 0));
        assertEquals(50, ThemeSettings.preferences.getInt("char_padding", 0));

        RecyclerView colors = panel.findViewById(R.id.recycler);
        // Laying the panel out makes the color RecyclerView bind its rows. The second row, child
        // 1, gives #F1ECE1.
        layout(colors.getRootView(), 1920);
        colors.getChildAt(1).performClick();
        int beige = android.graphics.Color.parseColor("#F1ECE1");
        assertEquals(beige, ThemeSettings.preferences.getInt("text_bg_color", 0));
        // The chosen color reaches the fragment's container at once, as a ColorDrawable.
        assertEquals(beige, ((ColorDrawable) fragment(reader).linearContainer.getBackground()).getColor());

        // The neutral button puts the settings back. Idling runs what it posts, after which text
        // size is 10, the background is white and char padding is 3.5 again.
        panel.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, ThemeSettings.preferences.getInt("text_size", 0));
        assertEquals(android.graphics.Color.WHITE, ((ColorDrawable) fragment(reader).linearContainer.getBackground()).getColor());
        assertEquals("javascript:setCharPadding(3.5)", lastScript(reader));
    }

    @Test
    public void nextArticleCardSavesPositionAndOpensTheNextInPlace() throws Exception {
        // The list shows the newest first: Third, Second, First.
        store(article("http://127.0.0.1/n1", "First", "<p>one</p>"), article("http://127.0.0.1/n2", "Second", "<p>two</p>"),
                article("http://127.0.0.1/n3", "Third", "<p>three</p>"));
        // Third is tapped, so the articles after it in the list are queued for the next card.
        TextToolbarActivity reader = openArticle(openList(), "Third");
        TextFragment f = fragment(reader);
        longPage(reader);
        f.scrollView.scrollTo(0, 1200);
        // Same formula as the upReturns test: offset over range times 100.
        float expected = 1200f / f.scrollView.computeVerticalScrollRange() * 100;
        // The next card in the container shows the title of the article after the tapped one.
        View card = withText(f.linearContainer, "Second");
        assertNotNull(TestSupport.texts(f.linearContainer, new ArrayList<>()).toString(), card);
        // The container's viewClick is the next card. The tap stores n3's position and loads n2 in
        // this same activity.
        f.linearContainer.findViewById(R.id.viewClick).performClick();
        waitForHtml(reader, "<p>two</p>");
        waitForPosition("http://127.0.0.1/n3");
        assertEquals(expected, stored("http://127.0.0.1/n3").percentage, 0.01f);
        // The new article starts at the top of the page.
        assertEquals(0, f.scrollView.getScrollY());
        // The card now offers First, the article after Second.
        assertNotNull(withText(f.linearContainer, "First"));
        reader.onBackPressed();
        // The result names the article on screen when the reader is left, not the one first
        // opened.
        assertEquals("http://127.0.0.1/n2", shadowOf(reader).getResultIntent().getStringExtra("ArticleUrl"));
    }

    @Test
    public void shareOutsideChineseLocalesUsesTheSystemChooser() throws Exception {
        TextToolbarActivity reader = open(article("http://127.0.0.1/e1", "Share story", "<p>s</p>"));
        // Under the default locale the share item starts a system chooser. The wrapped send intent
        // carries just the article URL.
        shadowOf(reader).clickMenuItem(R.id.actionShare);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1/e1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void shareSheetInChineseSendsToWeChatEvernoteMoreAndCopies() throws Exception {
        // A package under the messaging app's name with its certificate, installed so the SDK's
        // check finds the app before sending.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        String url = "http://127.0.0.1/f1";
        TextToolbarActivity reader = open(article(url, "Shared story", "<p>s</p>"));

        // The sheet lists six items in this order; items.get(0) to items.get(2) below are the
        // three send scenes.
        Dialog sheet = share(reader);
        List<String> items = TestSupport.texts(sheet.findViewById(R.id.recycler), new ArrayList<>());
        assertEquals(Arrays.asList(reader.getString(R.string.we_chat), reader.getString(R.string.we_chat_timeline),
                reader.getString(R.string.we_chat_favorite), reader.getString(R.string.evernote), reader.getString(R.string.more),
                reader.getString(R.string.copy_share_link)), items);
        // Scenes 0, 1 and 2 follow the first three items in order. Each tap closes the sheet, so
        // the later rounds open a fresh one.
        for (int scene = 0; scene < 3; scene++) {
            sheet = scene == 0 ? sheet : share(reader);
            tap(sheet, items.get(scene));
            assertFalse(sheet.isShowing());
            // The sent intent is looked for on the application's shadow, not the reader's.
            Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("the WeChat SDK sent scene " + scene, toWeChat);
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            // The scene index travels in this extra. The -1 default makes the check fail if the
            // extra is missing.
            assertEquals(scene, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        }

        tap(share(reader), reader.getString(R.string.evernote));
        // No note app package is installed, so that item answers with a snackbar.
        assertEquals(reader.getString(R.string.evernote_not_installed), snackbarText(reader));

        tap(share(reader), reader.getString(R.string.more));
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries the title, the feed name after 来自： and the URL after 访问：. The
        // copy item puts this same string on the clipboard.
        assertTrue(text, text.contains("Shared story") && text.contains("来自：Reader feed") && text.contains("访问：" + url));

        tap(share(reader), reader.getString(R.string.copy_share_link));
        assertEquals(text, clipboard());

        sheet = share(reader);
        // Cancel closes the sheet without sending anything.
        sheet.findViewById(R.id.cancel).performClick();
        assertFalse(sheet.isShowing());
    }

    static Dialog share(TextToolbarActivity reader) {
        // Opens the share sheet from the menu and returns the newest dialog.
        shadowOf(reader).clickMenuItem(R.id.actionShare);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Lays the sheet's window out so its RecyclerView has rows for tap and texts to find.
        layout(sheet.getWindow().getDecorView(), 1920);
        return sheet;
    }

    static void tap(Dialog sheet, String title) {
        // The parent of the matching label is clicked, the row rather than the label. A title that
        // is not shown leaves item null, and the test fails there.
        View item = withText(sheet.findViewById(R.id.recycler), title);
        ((View) item.getParent()).performClick();
    }

    static String snackbarText(Activity activity) {
        // Idling first lets a posted Snackbar attach to the window. Returns null while none is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void dictionaryLooksUpTheSelectedWordOnTheServer() throws Exception {
        TextToolbarActivity reader = open(article("http://127.0.0.1/g1", "Word story", "<p>hello world</p>"));
        // The selection is given JSON-quoted, as evaluateJavascript delivers a string result.
        Dialog sheet = lookUp(reader, "\"hello\"");
        List<String> shown = TestSupport.texts(sheet.findViewById(R.id.query).getRootView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("hello"));
        // The translation from the server appears among the shown texts. Joining them with | lets
        // a match inside any one text count.
        assertTrue(shown.toString(), String.join("|", shown).contains("你好"));

        // A word the server has no entry for leaves the error text in the query field.
        sheet = lookUp(reader, "\"zzzqx\"");
        assertEquals(reader.getString(R.string.something_wrong), ((TextView) sheet.findViewById(R.id.query)).getText().toString());
    }

    /** Selects text in the page (the WebView answers the app's script with selected) and taps Dictionary. */
    static Dialog lookUp(TextToolbarActivity reader, String selected) throws Exception {
        // A RoboMenu the reader can add its items to. The ActionMode below hands it out.
        RoboMenu menu = new RoboMenu(reader);
        // Only getMenu and getMenuInflater return anything; every other method is a no-op or
        // returns null.
        ActionMode mode = new ActionMode() {
            @Override public void setTitle(CharSequence title) { }
            @Override public void setTitle(int resId) { }
            @Override public void setSubtitle(CharSequence subtitle) { }
            @Override public void setSubtitle(int resId) { }
            @Override public void setCustomView(View view) { }
            @Override public void invalidate() { }
            @Override public void finish() { }
            @Override public Menu getMenu() { return menu; }
            @Override public CharSequence getTitle() { return null; }
            @Override public CharSequence getSubtitle() { return null; }
            @Override public View getCustomView() { return null; }
            @Override public MenuInflater getMenuInflater() { return reader.getMenuInflater(); }
        };
        // Starting the mode makes the reader ask the page for its selection by script.
        reader.onActionModeStarted(mode);
        ShadowWebView web = shadowOf(fragment(reader).webView);
        assertTrue(web.getLastEvaluatedJavascript().contains("window.getSelection()"));
        // Answering the stored callback with selected plays the WebView's reply.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(selected);
        // The dictionary item comes first in the menu.
        assertEquals(reader.getString(R.string.dictionary), menu.getItem(0).getTitle().toString());
        ((org.robolectric.fakes.RoboMenuItem) menu.getItem(0)).click();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Waits until the query field is no longer empty, which is true both for a translation and
        // for the error text.
        waitFor("the translation", () -> !"".contentEquals(((TextView) sheet.findViewById(R.id.query)).getText()));
        return sheet;
    }

    @Test
    public void galleryShowsArticleImagesSavesToPicturesAndRetriesFailedLoads() throws Exception {
        // serve returns the full URL the image is served at. missing keeps its host with a path
        // that is never served.
        String still = TestSupport.serve("/gallery/gifts/still.bmp", "image/bmp", BMP);
        String missing = still.replace("/gallery/gifts/still.bmp", "/gallery/missing.gif");
        TextToolbarActivity reader = open(article("http://127.0.0.1/h1", "Picture story",
                "<p><img src='" + still + "'><img src='" + missing + "'></p>"));
        // What the page's script does once it has loaded: hand over the images, then a tap on the first.
        ShadowWebView web = shadowOf(fragment(reader).webView);
        // myListener is the name the fragment registers its bridge under in the WebView.
        TextFragment.WebBridge bridge = (TextFragment.WebBridge) web.getJavascriptInterface("myListener");
        // The order of the URLs handed over fixes the page order in the gallery.
        bridge.saveImgs(new String[]{still, missing});
        bridge.openGallery(0);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        // The gallery intent the reader started is replayed in a built activity.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        layout(gallery.getWindow().getDecorView(), 1920);
        // Fragments 0 and 1 are the pages for still and missing, in the order saveImgs received
        // them.
        ImageViewerFragment first = (ImageViewerFragment) gallery.getSupportFragmentManager().getFragments().get(0);
        ImageViewerFragment second = (ImageViewerFragment) gallery.getSupportFragmentManager().getFragments().get(1);
        waitFor("the still image", () -> first.imageView.getVisibility() == View.VISIBLE);
        assertFalse(first.isGif);
        assertTrue(second.isGif);
        // The missing image fails to load, and its page then shows a button.
        waitFor("the failed load", () -> second.fullPageViewHolder.button.getVisibility() == View.VISIBLE);
        assertEquals(gallery.getString(R.string.retry), second.fullPageViewHolder.button.getText().toString());
        second.fullPageViewHolder.button.performClick();
        // Retry shows the progress bar again while the load restarts.
        assertEquals(View.VISIBLE, second.fullPageViewHolder.progressBar.getVisibility());

        // As on a phone, the public Pictures folder lies in external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Save acts on the current page, 0, the still image.
        assertEquals(0, pager.getCurrentItem());
        gallery.findViewById(R.id.btnSave).performClick();
        // The first save asks for storage; once the user allows it, the image is saved.
        String[] asked = shadowOf(gallery).getLastRequestedPermission().requestedPermissions;
        // The first save asks for the storage permission.
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Two results for the requested permissions, each 0, the value of
        // PackageManager.PERMISSION_GRANTED.
        gallery.onRequestPermissionsResult(shadowOf(gallery).getLastRequestedPermission().requestCode, asked, new int[]{0, 0});
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Exactly one file: the save ran once.
        waitFor("the saved picture", () -> pictures.list() != null && pictures.list().length == 1);
        // The name is Rolly, then digits, a dot and an extension.
        assertTrue(pictures.list()[0], pictures.list()[0].matches("Rolly\\d+\\.\\w+"));
        // ISO-8859-1 maps each byte to one char, so this proves the file equals BMP byte for byte.
        assertEquals(BMP, new String(Files.readAllBytes(new File(pictures, pictures.list()[0]).toPath()), StandardCharsets.ISO_8859_1));
        waitFor("the saved message", () -> gallery.getString(R.string.saved_to_pictures).equals(snackbarText(gallery)));
        // The snackbar's action opens the saved picture.
        gallery.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent view = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // The picture is opened as a content URI under the provider authority
        // com.sellara.rolly.provider.
        assertEquals("com.sellara.rolly.provider", view.getData().getAuthority());
    }

    @Test
    public void adsShowForFreeUsersAndLeadToPro() throws Exception {
        // Counts taken before the reader opens, so only reports made during this test raise them.
        int banners = logged("bannerAd|");
        int interstitials = logged("interstitialAd|");
        TextToolbarActivity reader = open(article("http://127.0.0.1/i1", "Ad story", "<p>a</p>"));
        TextFragment f = fragment(reader);
        // The user starts out without ad-free status.
        assertFalse(PreferenceStore.INSTANCE.isAdFree());
        assertEquals(View.VISIBLE, f.adCard.getVisibility());
        // Both ads are asked for (no interstitial was shown yet in this process); the stand-in has none
        // to give, and the app reports that to the server.
        waitFor("the ad reports", () -> logged("bannerAd|") > banners && logged("interstitialAd|") > interstitials);
        // Tapping the no-ads description leads to the pro screen.
        f.txtNoAdDesc.performClick();
        assertEquals("com.sellara.rolly.ui.login.pro.ProActivity",
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    static int logged(String event) throws Exception {
        java.nio.file.Path log = TestServer.SERVER.getStatisticsFile();
        // Counts occurrences of event in the test server's statistics file, or 0 if the file does
        // not exist. Pattern.quote keeps | literal, and limit -1 keeps trailing empty pieces, so
        // pieces minus one is the count. For example, "bannerAd|x bannerAd|" splits into 3 pieces:
        // 2 reports.
        return Files.exists(log) ? new String(Files.readAllBytes(log), StandardCharsets.UTF_8).split(java.util.regex.Pattern.quote(event), -1).length - 1 : 0;
    }

    @Test
    public void proUserFromTheServerSeesNoAds() throws Exception {
        store(article("http://127.0.0.1/j1", "Pro story", "<p>p</p>"));
        Activity main = TestSupport.startLauncher();
        // The test server is told this user's pro status before the account is registered.
        TestServer.SERVER.setProExpiry("reader_pro", "2099-01-01 00:00:00");
        // Registering runs on the executor, with this test's one feed and no groups.
        TestSupport.onExecutor(() -> AuthRepository.instance.register(new LoginVm("reader_pro", "secret1",
                Collections.singletonList(TestSupport.feed(FEED, "Reader feed")), Collections.<com.sellara.rolly.entity.Group>emptyList())));
        // The app's own refresh after login fetches the pro info from the server.
        waitFor("the pro info", () -> PreferenceStore.INSTANCE.isAdFree());
        tapRow(main.findViewById(R.id.recycler), "Reader feed", 0);
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        // The list is built as ArticleActivity directly from the launcher's intent.
        Activity list = Robolectric.buildActivity(com.sellara.rolly.ui.article.ArticleActivity.class, listIntent).setup().get();
        TextToolbarActivity reader = openArticle(list, "Pro story");
        // With ad-free status set, the reader hides the ad card.
        assertEquals(View.GONE, fragment(reader).adCard.getVisibility());
    }

    // ------------------------------------------------------------------ the rules underneath

    @Test
    public void linksAndCopiesWithoutAContextOpenNothing() {
        // Turns off the built-in browser before openLink is called with no context.
        ThemeSettings.preferences.edit().putBoolean("use_build_in_browser", false).commit();
        AppUtils.INSTANCE.openLink(null, 0xFF2196F3, "http://127.0.0.1/o1");
        // A blank URL, also with no context.
        AppUtils.INSTANCE.openLink(null, 0xFF2196F3, " ");
        AppUtils.INSTANCE.copyToClipboard(null, "http://127.0.0.1/o1");
        // With no context, none of the three calls starts any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void originLinkAtTheEndOfThePageAsksThenOpensTheBrowserOrCopies() throws Exception {
        String url = "http://127.0.0.1/o1";
        // A feed built with these flags makes the renderer add the origin link. The renderer test
        // shows that TestSupport.feed gives a feed without it.
        store(new Feed(FEED, "#FF5722", 2, null, "Reader feed", null, 0, true, false, false, true, null, 0, true, false),
                article(url, "Linked story", "<p>l</p>"));
        TextToolbarActivity reader = openArticle(openList(), "Linked story");
        // The link sits in the page as an anchor with class go-to-origin.
        assertTrue(html(reader).contains("<a href=\"" + url + "\" class=\"go-to-origin\">Open in browser→</a>"));
        // The page's script hands a tapped link over on the WebView's bridge thread, not the main thread.
        TextFragment.WebBridge bridge = (TextFragment.WebBridge) shadowOf(fragment(reader).webView).getJavascriptInterface("myListener");
        // Positive, then neutral: each round goes through the bridge again and answers a fresh
        // dialog.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Throwable[] failed = new Throwable[1];
            // handleLink runs on a thread named JavaBridge. Anything it throws is caught by the
            // handler, and join makes the handler's capture visible before the assert.
            Thread javaBridge = new Thread(() -> bridge.handleLink(url), "JavaBridge");
            javaBridge.setUncaughtExceptionHandler((t, e) -> failed[0] = e);
            javaBridge.start();
            javaBridge.join();
            assertNull(String.valueOf(failed[0]), failed[0]);
            // The dialog is posted to the main thread; idling shows it.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ask.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Positive opened the browser with the URL in Url, and neutral copied the link.
        Intent page = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.sellara.rolly.ui.browser.BrowserActivity", page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("Url"));
        assertEquals(url, clipboard());
    }

    @Test
    public void htmlCarriesTheReadingPrefsAndTheOriginLinkOnlyWhenTheFeedAsksForIt() throws Exception {
        Feed withLink = new Feed(FEED, "#FF5722", 2, null, "Reader feed", null, 0, true, false, false, true, null, 0, true, false);
        store(withLink, article("http://127.0.0.1/k1", "Code story", "<pre><code>x = 1</code></pre>"));
        // Same progress values as the settings test, so the HTML carries the values the scripts
        // sent: 7.0mm, 1.5em, 0.01em and 5.0mm.
        ThemeSettings.preferences.edit().putInt("text_size", 20).putInt("line_height", 50).putInt("letter_spacing", 0)
                .putInt("char_padding", 50).putBoolean("show_link_under_line", true).putBoolean("change_link_color", false)
                .putBoolean("show_next", false).apply();
        // The renderer is called directly with the stored detail and two colors, outside any
        // activity.
        String html = ArticleHtmlRenderer.INSTANCE.renderArticleHtml(stored("http://127.0.0.1/k1"), new Color2("#FF5722"), new Color2("#3b3b3b"));
        assertTrue(html, html.contains("font-size: 7.0mm"));
        assertTrue(html, html.contains("line-height:1.5em"));
        assertTrue(html, html.contains("letter-spacing:0.01em"));
        assertTrue(html, html.contains("padding: 5.0mm"));
        assertTrue(html, html.contains("text-decoration: underline"));
        assertTrue(html, html.contains("color: #0577EA"));
        assertTrue(html, html.contains("class=\"go-to-origin\""));
        // The article with a code block gets the highlight script.
        assertTrue(html, html.contains("highlight.min.js"));
        assertTrue(html, html.contains("全文完"));

        // A feed from TestSupport.feed and an article without code: the page gets neither the
        // origin link nor the highlight script.
        Feed without = TestSupport.feed("http://127.0.0.1/plain.xml", "Plain");
        store(without, new Article(0, "http://127.0.0.1/k2", "Plain story", "http://127.0.0.1/plain.xml", 1L, "<p>plain</p>", null, null, null, null, null, null));
        String plain = ArticleHtmlRenderer.INSTANCE.renderArticleHtml(stored("http://127.0.0.1/k2"), new Color2("#FF5722"), new Color2("#3b3b3b"));
        assertFalse(plain, plain.contains("go-to-origin"));
        assertFalse(plain, plain.contains("highlight.min.js"));
    }

    @Test
    public void positionIsStoredOnlyForTheReaderResultAndNeverWipedByZero() throws Exception {
        store(article("http://127.0.0.1/l1", "Kept", "<p>k</p>"), article("http://127.0.0.1/l2", "Opened", "<p>o</p>"));
        // Request code 1 with result code 2 stores 30 for l1.
        AppUtils.INSTANCE.handleActivityResult(1, 2, result("http://127.0.0.1/l1", 30f));
        waitForPosition("http://127.0.0.1/l1");
        // A 0 for an article that already has a position leaves 30 in place.
        AppUtils.INSTANCE.handleActivityResult(1, 2, result("http://127.0.0.1/l1", 0f));
        // A request code of 0, then a result code of 0: neither call stores 70 for l2.
        AppUtils.INSTANCE.handleActivityResult(0, 2, result("http://127.0.0.1/l2", 70f));
        AppUtils.INSTANCE.handleActivityResult(1, 0, result("http://127.0.0.1/l2", 70f));
        // Opened and left at the top: it is read (0 %), no longer unread.
        AppUtils.INSTANCE.handleActivityResult(1, 2, result("http://127.0.0.1/l2", 0f));
        // Unlike l1, l2 had no position before, so its 0 is stored.
        waitForPosition("http://127.0.0.1/l2");
        // Half a second more gives any write from the ignored calls time to land before the
        // checks.
        Thread.sleep(500);
        assertEquals(30f, stored("http://127.0.0.1/l1").percentage, 0.001f);
        assertEquals(0f, stored("http://127.0.0.1/l2").percentage, 0.001f);
    }

    static Intent result(String url, float position) {
        // The reader's result shape: ArticleUrl names the article, Position is its float
        // percentage.
        return new Intent().putExtra("ArticleUrl", url).putExtra("Position", position);
    }

    @Test
    public void nextQueueHoldsOnlyTheArticlesBelowTheTappedOneAndEnds() throws Exception {
        store(article("http://127.0.0.1/m1", "Oldest", "<p>1</p>"), article("http://127.0.0.1/m2", "Middle", "<p>2</p>"),
                article("http://127.0.0.1/m3", "Newest", "<p>3</p>"));
        // Only Oldest lies after Middle in the list. Newest, before it, is not queued.
        TextToolbarActivity reader = openArticle(openList(), "Middle");
        TextFragment f = fragment(reader);
        assertEquals(1, f.getNextList().size());
        assertEquals("http://127.0.0.1/m1", f.getNextList().get(0).url);
        // Opening the queued article takes it off the queue, leaving nothing to offer.
        f.linearContainer.findViewById(R.id.viewClick).performClick();
        waitForHtml(reader, "<p>1</p>");
        assertTrue(f.getNextList().isEmpty());
        // Nothing is left to offer: the card no longer offers the article being read.
        assertNull(visible(f.linearContainer.findViewById(R.id.viewClick)));

        // With show_next false the next card is not added at all, even though Middle lies after
        // Newest.
        ThemeSettings.preferences.edit().putBoolean("show_next", false).apply();
        TextToolbarActivity second = openArticle(openList(), "Newest");
        assertNull(withText(fragment(second).linearContainer, "Middle"));
    }

    static View visible(View view) {
        // Returns view only if it and each ancestor are VISIBLE, so a GONE card hides a child that
        // is itself VISIBLE. The walk stops at the root, whose parent is not a View.
        for (View v = view; v instanceof View; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
        }
        return view;
    }
}
