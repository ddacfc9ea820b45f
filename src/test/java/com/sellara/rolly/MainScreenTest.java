/*
 * Robolectric tests of the launcher's main screen: the subscription list, pull-to-refresh sync,
 * the group dialog, drawer and toolbar actions, the boot-time server hash check, EventBus
 * reactions and the periodic sync job. Each test first seeds the Room database through store and
 * readUpTo, sets preferences and, where needed, serves RSS from TestSupport's local web server. It
 * then starts the launcher with TestSupport.startLauncher, and must do so afterwards because the
 * screen reads that data as it starts. Background work runs on real threads, so waitFor pumps the
 * main looper until the UI shows the result. The EventBus default instance, ThemeSettings
 * preferences and TestServer.SERVER are shared across tests, and releaseScreens unregisters
 * leftover screens after each one.
 */
package com.sellara.rolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import app.feed.adapter.InfoBanner;
import app.repository.AuthRepository;
import app.repository.FeedRepository;
import app.repository.PreferenceStore;
import app.ui.helper.ApiClient;
import app.ui.helper.AppUtils;
import app.ui.helper.CrashHandler;
import app.ui.helper.WeChatShare;
import com.google.android.material.navigation.NavigationView;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.dto.LoginVm;
import com.sellara.rolly.ui.about.AboutActivity;
import com.sellara.rolly.ui.feed.ActivityAddFeed;
import com.sellara.rolly.ui.history.ReadHistoryActivity;
import com.sellara.rolly.ui.login.account.AccountActivity;
import com.sellara.rolly.ui.login.pro.ProActivity;
import com.sellara.rolly.ui.login.pwdLogin.PwdLoginActivity;
import com.sellara.rolly.ui.main.MainActivity;
import com.sellara.rolly.ui.nortetec.NorteTecActivity;
import com.sellara.rolly.ui.opml.ActivityImport;
import com.sellara.rolly.ui.settings.SettingsActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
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
import com.sellara.rolly.service.SyncJob;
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

/** The main screen's subscription list, sync, drawer and events, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void listShowsChosenGroupsFeedsInOrderWithReadAllAndUnreadCounts() throws Exception {
        // Both feeds go into group 5, but "Second in group" gets orderInGroup 2 and "First in
        // group" gets 1. The expected display order is therefore the reverse of insertion order,
        // which shows the list sorts by orderInGroup.
        Feed first = inGroup(TestSupport.feed("http://127.0.0.1/g1.xml", "Second in group"), 5, 2);
        Feed second = inGroup(TestSupport.feed("http://127.0.0.1/g2.xml", "First in group"), 5, 1);
        Feed other = TestSupport.feed("http://127.0.0.1/other.xml", "Not in group");
        store(Arrays.asList(first, second, other), Collections.singletonList(new Group(5, "Tech", 1)));
        // Two articles are stored for g2 with the read mark at 0, so its row should show an unread
        // count of 2. g1 has no articles.
        readUpTo("http://127.0.0.1/g2.xml", 0, "http://127.0.0.1/g2/a", "http://127.0.0.1/g2/b");
        // The group choice is stored before the launch because the screen applies it on start.
        prefs().edit().putInt("groups", 5).apply();

        Activity activity = TestSupport.startLauncher();
        // Counts are loaded off the main thread, so the row's "2" only appears after looper
        // pumping.
        waitFor("counts", () -> rowTexts(activity, "First in group").contains("2"));
        // The "readAll" pseudo-entry always comes first, then the group's feeds by orderInGroup:
        // g2 (order 1) before g1 (order 2). The ungrouped feed is left out.
        assertEquals(Arrays.asList("readAll", "http://127.0.0.1/g2.xml", "http://127.0.0.1/g1.xml"),
                ids(fragment(activity).displayedFeeds));
        assertTrue(shown(activity).contains(activity.getString(R.string.read_all)));
        assertFalse(shown(activity).contains("Not in group"));
        // With a group chosen, the toolbar title becomes the group's name instead of the default
        // subscriptions title.
        assertEquals("Tech", activity.getTitle().toString());
    }

    @Test
    public void pullToRefreshFetchesRssShowsProgressAndStopEndsTheSync() throws Exception {
        // The asked latch opens when the server receives the request. The answer latch holds the
        // response back until the test releases it, so the sync can be caught in the middle of the
        // first feed.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // serve registers the path once to get its URL. The next two statements swap in a blocking
        // handler for the same path that returns the same two-item feed.
        String slow = TestSupport.serve("/main/slow.xml", "application/rss+xml", rss("http://127.0.0.1/s/1", "http://127.0.0.1/s/2"));
        TestSupport.web.removeContext("/main/slow.xml");
        TestSupport.web.createContext("/main/slow.xml", exchange -> {
            asked.countDown();
            try {
                // The wait is bounded at 20 s, the same as waitFor's deadline, so a failed test
                // cannot leave the server thread blocked indefinitely.
                answer.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] body = rss("http://127.0.0.1/s/1", "http://127.0.0.1/s/2").getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length, so the client reads the whole
            // document and stops.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        String next = TestSupport.serve("/main/next.xml", "application/rss+xml", rss("http://127.0.0.1/n/1"));
        // The slow feed is stored first, so it is fetched first. The next feed is what the Stop
        // button should keep from being fetched.
        store(Arrays.asList(TestSupport.feed(slow, "Slow feed"), TestSupport.feed(next, "Next feed")), Collections.emptyList());
        // No URLs are passed, so only a read mark at 0 is stored, and both articles fetched later
        // count as unread.
        readUpTo(slow, 0);

        Activity activity = TestSupport.startLauncher();
        SwipeRefreshLayout refresher = activity.findViewById(R.id.refresher);
        // The listener is taken from the private field and called directly, which is what a pull
        // gesture triggers, without simulating touch events.
        refreshListener(refresher).onRefresh();
        waitFor("the first feed asked", () -> asked.getCount() == 0);
        waitFor("the banner", () -> activity.findViewById(R.id.infoDock).getVisibility() == View.VISIBLE);
        // While the first of two feeds is fetched, the banner reads "index/total title ...", here
        // "1/2 Slow feed ...".
        assertEquals("1/2 Slow feed ...", ((TextView) activity.findViewById(R.id.txtInfoB)).getText().toString());
        // Stop is pressed while the first request is still blocked. Only then is the response
        // released, so the feed in flight finishes but the sync does not go on.
        activity.findViewById(R.id.txtStop).performClick();
        answer.countDown();
        waitFor("the sync to end", () -> !ArticleService.INSTANCE.getSyncing() && rowTexts(activity, "Slow feed").contains("2"));
        // Advancing the clock by 2 s lets the banner's delayed hide and fade run to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.infoDock).getVisibility());
        // A sync that starts while the banner is fading out keeps it shown.
        EventBus.getDefault().post(new Event("SyncStart"));
        EventBus.getDefault().post(new Event("SyncEnd"));
        InfoBanner dock = fragment(activity).infoDock;
        // Tasks are run one at a time, not with idle, so the loop stops as soon as the fade starts
        // and before it completes.
        while (!dock.hideAnimator.isStarted()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A SyncStart posted during the fade must cancel the hide, so the banner is still visible
        // a second later.
        EventBus.getDefault().post(new Event("SyncStart"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoDock).getVisibility());
        // The slow feed got both its articles, and the next feed got none, because Stop ended the
        // sync after the current feed.
        assertEquals(2, articleCount(slow));
        assertEquals(0, articleCount(next));
    }

    @Test
    public void tapOpensFeedOrReadAllAndLongPressOpensResort() throws Exception {
        // Only the Tech feed is in group 3. Choosing that group below leaves "Other feed" off the
        // list.
        Feed tech = inGroup(TestSupport.feed("http://127.0.0.1/t.xml", "Tech feed"), 3, 1);
        store(Arrays.asList(tech, TestSupport.feed("http://127.0.0.1/o.xml", "Other feed")),
                Collections.singletonList(new Group(3, "Tech", 1)));
        prefs().edit().putInt("groups", 3).apply();
        Activity activity = TestSupport.startLauncher();

        row(activity, "Tech feed").performClick();
        // getNextStartedActivity pops the recorded intent, so each later call sees only the intent
        // from the next tap.
        Intent feedIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), feedIntent.getComponent().getClassName());
        // The tapped feed travels as the serializable "Feed" extra.
        assertEquals("http://127.0.0.1/t.xml", ((Feed) feedIntent.getSerializableExtra("Feed")).getId());

        row(activity, activity.getString(R.string.read_all)).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) all.getSerializableExtra("Feeds")).size());
        // The "Group" extra lists -1 before group 3. -1 is the value stored when "all" is picked,
        // as the last test shows.
        assertEquals(Arrays.asList(-1, 3), groupIds((ArrayList<?>) all.getSerializableExtra("Group")));

        // A long press opens ResortActivity with just the chosen group's feeds and that group.
        row(activity, "Tech feed").performLongClick();
        Intent resort = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResortActivity.class.getName(), resort.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Feed> shownFeeds = (List<Feed>) resort.getSerializableExtra("GroupFeedList");
        assertEquals(Collections.singletonList("http://127.0.0.1/t.xml"), ids(shownFeeds));
        assertEquals(3, ((Group) resort.getSerializableExtra("Group")).getId());
    }

    @Test
    public void appStartAppliesThemeNightModePrefsCrashHandlerWeChatAndSwipeBack() throws Exception {
        // random_theme is on by default, so a theme other than the stored one ("cyan") was drawn.
        String theme = prefs().getString("theme", null);
        // The drawn theme must be one of the app's theme names. The message shows the drawn value
        // if it is not.
        assertTrue(theme, App.Companion.getThemeNames().contains(theme));
        assertNotEquals("cyan", theme);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // assertSame checks identity: PreferenceStore holds the very instance returned for the
        // "user" preferences file, not an equal copy.
        assertSame(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0), PreferenceStore.prefs);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(WeChatShare.Companion.getInstance().api);
        // Swipe back (mode 4 by default) is on every screen but the main one.
        Activity main = TestSupport.startLauncher();
        // AboutActivity is built directly rather than through an intent, to compare it with the
        // main screen.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Idling runs work posted during setup, which includes the swipe wrapping checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipeWrapped(main));
        assertTrue(swipeWrapped(about));
        // Stored choices are what the next start applies.
        prefs().edit().putBoolean("random_theme", false).putString("theme", "green").putBoolean("night_mode", true).apply();
        // Calling onCreate again reruns the app start. With random_theme off, the stored "green"
        // stays and night_mode true switches night mode on.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("green", prefs().getString("theme", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void groupDialogFiltersTheListAndKeepsTheChoice() throws Exception {
        store(Arrays.asList(inGroup(TestSupport.feed("http://127.0.0.1/n.xml", "News feed"), 1, 1),
                inGroup(TestSupport.feed("http://127.0.0.1/t.xml", "Tech feed"), 2, 1)),
                Arrays.asList(new Group(1, "News", 1), new Group(2, "Tech", 2)));
        Activity activity = TestSupport.startLauncher();
        assertTrue(shown(activity).containsAll(Arrays.asList("News feed", "Tech feed")));

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.actionGroup));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three entries: the "all" entry followed by the two groups.
        assertEquals(3, dialog.getListView().getCount());
        // Item 2 picks Tech, as the filtered list and title below confirm.
        shadowOf(dialog.getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        // subList(1, 2) skips the leading readAll entry and keeps only the first real feed.
        assertEquals(Collections.singletonList("http://127.0.0.1/t.xml"), ids(fragment(activity).displayedFeeds.subList(1, 2)));
        assertFalse(shown(activity).contains("News feed"));
        assertEquals("Tech", activity.getTitle().toString());

        // A fresh launch reads the stored choice, so the filter and title carry over.
        Activity again = TestSupport.startLauncher();
        assertEquals(Arrays.asList("readAll", "http://127.0.0.1/t.xml"), ids(fragment(again).displayedFeeds));
        assertEquals("Tech", again.getTitle().toString());
    }

    @Test
    public void markAllReadClearsEveryCount() throws Exception {
        store(Arrays.asList(TestSupport.feed("http://127.0.0.1/a.xml", "Feed A"), TestSupport.feed("http://127.0.0.1/b.xml", "Feed B")),
                Collections.emptyList());
        // Feed A gets two unread articles and Feed B one, each with the read mark at 0.
        readUpTo("http://127.0.0.1/a.xml", 0, "http://127.0.0.1/a/1", "http://127.0.0.1/a/2");
        readUpTo("http://127.0.0.1/b.xml", 0, "http://127.0.0.1/b/1");
        Activity activity = TestSupport.startLauncher();
        waitFor("counts", () -> rowTexts(activity, "Feed A").contains("2") && rowTexts(activity, "Feed B").contains("1"));

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.actionMarkAllRead));
        waitFor("counts cleared", () -> !rowTexts(activity, "Feed A").contains("2") && !rowTexts(activity, "Feed B").contains("1"));
        // Besides the rows, each stored feed's last count in the database must be 0. It is read
        // through the executor like every database access here.
        for (Feed feed : fragment(activity).feeds) {
            assertEquals(0, (int) TestSupport.onExecutor(() -> ArticleService.INSTANCE.getLastCount(feed).getCount()));
        }
    }

    @Test
    public void bootComparesServerHashAndTakesTheServersFeeds() throws Exception {
        // Registering with one feed creates the account and stores the token and hash in
        // PreferenceStore.prefs.
        assertTrue(TestSupport.onExecutor(() -> AuthRepository.instance.register(new LoginVm("main_hash", "secret1",
                Collections.singletonList(TestSupport.feed("http://127.0.0.1/mine.xml", "Mine")),
                Collections.<Group>emptyList()))).getSucceeded());
        // Another phone adds a feed: the server's hash moves on, the stored one does not.
        String token = PreferenceStore.prefs.getString("token", null);
        Feed added = TestSupport.feed("http://127.0.0.1/elsewhere.xml", "Added elsewhere");
        // The feed is added straight through the API with the stored token, bypassing the local
        // database, as another device would.
        TestSupport.onExecutor(() -> ApiClient.instance.getFeedApi().addFeed(token, added).execute());
        assertNotEquals(TestServer.SERVER.getHash("main_hash"), PreferenceStore.prefs.getString("hash", null));

        Activity activity = TestSupport.startLauncher();
        // Right after launch, the local list still lacks the server-only feed.
        assertFalse(shown(activity).contains("Added elsewhere"));
        // Advancing the main looper's clock by 1.5 s lets delayed work posted at start run. The
        // server fetch itself is real and is waited for next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor("the server's feeds", () -> shown(activity).contains("Added elsewhere"));
        // After the boot check, the stored hash equals the server's, and the database holds both
        // feeds in the server's order.
        assertEquals(TestServer.SERVER.getHash("main_hash"), PreferenceStore.prefs.getString("hash", null));
        assertEquals(Arrays.asList("http://127.0.0.1/mine.xml", "http://127.0.0.1/elsewhere.xml"),
                ids(TestSupport.onExecutor(() -> App.Companion.getDatabase().feedDao().getAll())));
    }

    @Test
    public void drawerAndToolbarItemsOpenTheirScreens() throws Exception {
        Activity activity = TestSupport.startLauncher();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.navView)).getMenu();
        // Each pair is a drawer menu id and the activity class it must start.
        Object[][] items = {{R.id.actionHistory, ReadHistoryActivity.class}, {R.id.actionPro, ProActivity.class},
                {R.id.actionReorganize, ResortActivity.class}, {R.id.actionSettings, SettingsActivity.class},
                {R.id.actionAbout, AboutActivity.class}};
        for (Object[] item : items) {
            drawer.performIdentifierAction((Integer) item[0], 0);
            // opens also builds and sets up the started screen, so each screen's own startup runs
            // too.
            opens(activity, (Class<?>) item[1]);
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionManageGroup));
        opens(activity, NorteTecActivity.class);
        ((MainActivity) activity).navView.getHeaderView(0).performClick();
        opens(activity, PwdLoginActivity.class);

        // Add subscription (toolbar): Clear empties the field, a blank URL is refused.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionExplore));
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText url = add.findViewById(R.id.etUrl);
        url.setText("typed");
        add.findViewById(R.id.txtClear).performClick();
        assertEquals("", url.getText().toString());
        // With the field empty, the positive button shows the please_input_url message and starts
        // nothing.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the refusal", () -> screenTexts(activity).contains(activity.getString(R.string.please_input_url)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // ... and from the drawer: Paste takes the clipboard, Next opens ActivityAddFeed.
        drawer.performIdentifierAction(R.id.actionExplore, 0);
        add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("url", "http://127.0.0.1/new.xml"));
        // Paste copies the clipboard's plain text into the URL field.
        add.findViewById(R.id.txtPaste).performClick();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The entered URL reaches ActivityAddFeed as the "FeedSourceUrl" extra.
        assertEquals("http://127.0.0.1/new.xml", opens(activity, ActivityAddFeed.class).getStringExtra("FeedSourceUrl"));

        // Import OPML: the system file picker, then ActivityImport with the picked file.
        drawer.performIdentifierAction(R.id.actionImport, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is started for a result, so it shows up in the for-result list, not as a
        // plain started activity.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        String opml = "<?xml version=\"1.0\"?><opml version=\"1.0\"><body><outline text=\"O\" xmlUrl=\"http://127.0.0.1/o.xml\"/></body></opml>";
        File picked = File.createTempFile("subs", ".xml");
        Files.write(picked.toPath(), opml.getBytes(StandardCharsets.UTF_8));
        // A file URI is delivered as the picker's result, as the system would after the user picks
        // the file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File handed = (File) opens(activity, ActivityImport.class).getSerializableExtra("File");
        // The "File" extra must hold a file whose bytes match the picked OPML exactly.
        assertEquals(opml, new String(Files.readAllBytes(handed.toPath()), StandardCharsets.UTF_8));

        // Clear cache drops the articles of removed feeds, then says done.
        readUpTo("http://127.0.0.1/removed.xml", 0, "http://127.0.0.1/removed/1");
        drawer.performIdentifierAction(R.id.actionClearCache, 0);
        waitFor("done", () -> screenTexts(activity).contains(activity.getString(R.string.done)));
        assertEquals(0, articleCount("http://127.0.0.1/removed.xml"));

        // The night-mode switch stores the choice and applies it.
        drawer.performIdentifierAction(R.id.actionNightMode, 0);
        assertTrue(prefs().getBoolean("night_mode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void eventsRedrawHeaderGateExpiredProAndRecreate() throws Exception {
        // The account gets an expiry that has already lapsed, which should make the Pro gate
        // appear after login.
        TestServer.SERVER.setProExpiry("main_events", "2020-01-01 00:00:00");
        Activity activity = TestSupport.startLauncher();
        TextView userName = ((MainActivity) activity).navView.getHeaderView(0).findViewById(R.id.userName);
        // Before login, the header shows the login label in place of a user name.
        assertEquals(activity.getString(R.string.login), userName.getText().toString());
        // Logging in posts "login": LoginSyncAction loads the profile and the Pro expiry.
        TestSupport.onExecutor(() -> AuthRepository.instance.register(new LoginVm("main_events", "secret1",
                Collections.<Feed>emptyList(), Collections.<Group>emptyList())));
        // The name and the dialog appear only after background loading, so both are waited for.
        waitFor("the user's name", () -> "main_events".equals(userName.getText().toString()));
        waitFor("the expiry dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled. It offers only Get Pro and Exit, and the neutral button
        // is hidden.
        assertFalse(shadowOf(expired).isCancelable());
        assertEquals(activity.getString(R.string.get_pro), expired.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.exit), expired.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, expired.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        ((MainActivity) activity).navView.getHeaderView(0).performClick();
        opens(activity, AccountActivity.class);
        // Get Pro opens ProActivity and finishes the main screen, so an expired user cannot stay
        // on it.
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        opens(activity, ProActivity.class);
        assertTrue(activity.isFinishing());

        // The login persists, so the next launch shows the stored user name at once.
        Activity next = TestSupport.startLauncher();
        TextView nextName = ((MainActivity) next).navView.getHeaderView(0).findViewById(R.id.userName);
        assertEquals("main_events", nextName.getText().toString());
        // A Logout event resets the header to the login label.
        AppUtils.INSTANCE.postEvent("Logout", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next.getString(R.string.login), nextName.getText().toString());
        // ThemeChanged recreates the screen, which destroys the old instance. ColChanged does the
        // same on a third launch.
        AppUtils.INSTANCE.postEvent("ThemeChanged", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isDestroyed());
        Activity third = TestSupport.startLauncher();
        AppUtils.INSTANCE.postEvent("ColChanged", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(third.isDestroyed());
    }

    @Test
    public void syncJobIsScheduledAtStartAndItsWorkerSyncsEveryFeed() throws Exception {
        // The feed serves two items, so a worker run should store two articles.
        String url = TestSupport.serve("/main/job.xml", "application/rss+xml", rss("http://127.0.0.1/j/1", "http://127.0.0.1/j/2"));
        store(Collections.singletonList(TestSupport.feed(url, "Job feed")), Collections.emptyList());
        TestSupport.startLauncher();
        // WorkManager is initialised once per run (TestSupport), so it keeps the first test's context.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        // The launch enqueues exactly one unique work named "SyncJob".
        List<WorkInfo> unique = workManager.getWorkInfosForUniqueWork("SyncJob").get();
        assertEquals(1, unique.size());
        String id = unique.get(0).getId().toString();
        // The WorkSpec is read from WorkManager's own database through the executor.
        WorkSpec spec = TestSupport.onExecutor(() -> workManager.getWorkDatabase().workSpecDao().getWorkSpec(id));
        assertEquals(SyncJob.class.getName(), spec.workerClassName);
        assertTrue(spec.isPeriodic());
        // The system's job scheduler holds it; when it runs the job, SystemJobService starts the
        // work spec and the worker runs on WORK.
        JobScheduler system = (JobScheduler) workManager.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling reaches the system job scheduler asynchronously. Its pending job carries the
        // work spec id as an extra.
        waitFor("the system job", () -> !system.getAllPendingJobs().isEmpty());
        assertEquals(id, system.getAllPendingJobs().get(0).getExtras().getString("EXTRA_WORK_SPEC_ID"));
        // startWork stands in for the system running the job.
        workManager.startWork(id);
        // The worker shows up as a Runnable in TestSupport.WORK, which the test then polls and
        // runs itself.
        waitFor("SyncJob's worker", () -> !TestSupport.WORK.isEmpty());
        // A worker runs off the main thread, as WorkManager runs it.
        Runnable worker = TestSupport.WORK.poll();
        TestSupport.onExecutor(() -> {
            worker.run();
            return null;
        });
        // Both served items were stored by the worker's sync.
        assertEquals(2, articleCount(url));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void syncKeepsKnownArticlesCountsOnlyNewOnesAndReportsUnreachableFeeds() throws Exception {
        // The first link carries a "#top" fragment, which the trim-hash option below is meant to
        // drop.
        String url = TestSupport.serve("/main/rules.xml", "application/rss+xml", rss("http://127.0.0.1/r/1#top", "http://127.0.0.1/r/2"));
        Feed good = TestSupport.feed(url, "Good");
        // With trimHash on, the article is stored under its URL without the fragment, which is why
        // it is found by the plain URL.
        good.setTrimHash(true);
        // Port 1 on loopback is not expected to accept connections, so the "Down" feed fails to
        // load.
        Feed down = TestSupport.feed("http://127.0.0.1:1/down.xml", "Down");
        store(Arrays.asList(down, good), Collections.emptyList());
        TestSupport.onExecutor(() -> {
            // The feed that fails is synced first, to show the error does not stop the sync.
            // recordHistory then sets the good feed's read mark, so the next sync counts only
            // newer articles.
            ArticleService.INSTANCE.syncFeeds(Arrays.asList(down, good));
            FeedRepository.INSTANCE.recordHistory(Collections.singletonList(url));
            return null;
        });
        // The unreachable feed reports its error and the sync goes on to the next feed.
        assertTrue(InfoBanner.previousText, InfoBanner.previousText.startsWith("Down ") && !InfoBanner.previousText.startsWith("Down ..."));
        assertEquals("2/2 Good ...", InfoBanner.currentText);
        assertNotNull(TestSupport.onExecutor(() -> App.Companion.getDatabase().articleDao().getArticleByUrl("http://127.0.0.1/r/1")));
        // So does a feed whose body is no feed.
        Feed page = TestSupport.feed(TestSupport.serve("/main/page.html", "text/html", "<html><body><p>not a feed</body></html>"), "Page");
        TestSupport.onExecutor(() -> {
            ArticleService.INSTANCE.syncFeeds(Collections.singletonList(page));
            return null;
        });
        assertTrue(InfoBanner.currentText, InfoBanner.currentText.startsWith("Page ") && !InfoBanner.currentText.startsWith("Page ..."));

        // Serving the path again replaces its content with three items, one of them new.
        TestSupport.serve("/main/rules.xml", "application/rss+xml", rss("http://127.0.0.1/r/1#top", "http://127.0.0.1/r/2", "http://127.0.0.1/r/3"));
        TestSupport.onExecutor(() -> {
            ArticleService.INSTANCE.syncFeeds(Collections.singletonList(good));
            return null;
        });
        // Three articles in total: the two known links are kept, not duplicated, because the
        // fragment-trimmed URL matches the stored one.
        assertEquals(3, articleCount(url));
        // Only r/3 is new after the recorded history, so the count is 1.
        assertEquals(1, (int) TestSupport.onExecutor(() -> ArticleService.INSTANCE.getLastCount(good).getCount()));
        // A feed that never loaded has no last count at all.
        assertNull(TestSupport.onExecutor(() -> ArticleService.INSTANCE.getLastCount(down)));
    }

    @Test
    public void groupChoiceFallsBackToAllFeedsWhenGoneOrWhenAllIsPicked() throws Exception {
        store(Arrays.asList(inGroup(TestSupport.feed("http://127.0.0.1/x.xml", "Grouped"), 4, 1),
                TestSupport.feed("http://127.0.0.1/y.xml", "Loose")), Collections.singletonList(new Group(4, "Kept", 1)));
        // A chosen group that no longer exists shows every feed.
        prefs().edit().putInt("groups", 9).apply();
        Activity activity = TestSupport.startLauncher();
        // With no group filter, every feed is shown after the readAll entry, grouped or not.
        assertEquals(Arrays.asList("readAll", "http://127.0.0.1/x.xml", "http://127.0.0.1/y.xml"), ids(fragment(activity).displayedFeeds));
        assertEquals(activity.getString(R.string.subscriptions), activity.getTitle().toString());
        // Picking the "all" entry after a group stores -1.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.actionGroup));
        // Item 1 is the only group, Kept (id 4), so 4 is stored.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals(4, prefs().getInt("groups", -1));
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.actionGroup));
        // Item 0 is the "all" entry. The default passed to getInt is 4, so reading -1 proves -1
        // was actually written.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        assertEquals(-1, prefs().getInt("groups", 4));
        // Three entries: readAll plus both feeds.
        assertEquals(3, fragment(activity).displayedFeeds.size());
        assertEquals(activity.getString(R.string.subscriptions), activity.getTitle().toString());
    }

    // ------------------------------------------------------------------ helpers
    static List<Activity> started = new ArrayList<>();

    /** The app's start; its screens are released after the test (EventBus is process-wide). */
    static Activity start() throws Exception {
        Activity activity = TestSupport.startLauncher();
        // Activities started through this helper are collected in started.
        started.add(activity);
        return activity;
    }

    @After
    public void releaseScreens() throws Exception {
        // typesBySubscriber is EventBus's private map of registered subscribers. It is read by
        // reflection because EventBus offers no public way to list them.
        java.lang.reflect.Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        // The keys are copied first because unregister removes entries from the same map while it
        // is being walked.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            // Only screens are released. Other subscribers registered at app start stay on the
            // process-wide bus.
            if (subscriber instanceof Activity || subscriber instanceof Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /** The started screen is the expected one and opens. */
    static Intent opens(Activity from, Class<?> type) {
        // A null intent means the action started nothing, which the message reports by the
        // expected screen's name.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) type;
        // setup drives the opened screen through create, start and resume, so startup failures in
        // that screen fail the test.
        Robolectric.buildActivity(screen, intent).setup();
        return intent;
    }

    static boolean swipeWrapped(Activity activity) {
        // The first child of the decor view is a SwipeLayout only on screens that swipe back has
        // wrapped.
        return ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0).getClass().getSimpleName().equals("SwipeLayout");
    }

    static List<String> screenTexts(Activity activity) {
        // Unlike shown, this covers the whole window, not just the list, so it can find messages
        // shown outside the rows.
        return TestSupport.texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }


    /**
     * Returns the same feed so it can be passed inline to a list.
     */
    static Feed inGroup(Feed feed, int groupId, int orderInGroup) {
        feed.setGroupId(groupId);
        feed.setOrderInGroup(orderInGroup);
        return feed;
    }

    static void store(List<Feed> feeds, List<Group> groups) throws Exception {
        // The inserts go through TestSupport.onExecutor, as every database access in these tests
        // does.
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
                // 1000L + i gives each article a distinct value, for example 1000 and 1001 for two
                // URLs.
                articles.add(TestSupport.article(urls[i], feedId, 1000L + i));
            }
            App.Companion.getDatabase().articleDao().insert(articles);
            // The read mark is a BrowsHistory row of the feed id and lastRead. Unread counts in
            // these tests are measured against it.
            App.Companion.getDatabase().browsHistoryDao().insert(Collections.singletonList(new BrowsHistory(feedId, lastRead)));
            return null;
        });
    }

    static int articleCount(String feedId) throws Exception {
        // countArticlesAfter with bound 0 is used here as the feed's total number of stored
        // articles.
        return TestSupport.onExecutor(() -> App.Companion.getDatabase().articleDao().countArticlesAfter(feedId, 0));
    }

    static String rss(String... links) {
        StringBuilder items = new StringBuilder();
        for (String link : links) {
            // Each link becomes one RSS item titled "T " followed by the link, with an
            // HTML-escaped paragraph as its description.
            items.append("<item><title>T ").append(link).append("</title><link>").append(link)
                    .append("</link><description>&lt;p&gt;text&lt;/p&gt;</description></item>");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel><title>C</title>"
                + "<link>http://127.0.0.1/</link><description>d</description>" + items + "</channel></rss>";
    }

    static android.content.SharedPreferences prefs() {
        // These are the preferences that hold "groups", "theme", "random_theme" and "night_mode"
        // for the app.
        return app.ui.helper.ThemeSettings.preferences;
    }

    static FeedFragment fragment(Activity activity) {
        // The subscription list is the FeedFragment placed in R.id.container.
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
        // Only texts inside the list's RecyclerView are collected, so the toolbar and drawer do
        // not count.
        return TestSupport.texts(activity.findViewById(R.id.recycler), new ArrayList<>());
    }

    /** The list row that shows text. */
    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Only attached child rows are searched, so a row not yet laid out is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (TestSupport.texts(child, new ArrayList<>()).contains(text)) {
                return child;
            }
        }
        // The AssertionError lists the texts that are shown. waitFor catches this error, so a row
        // that is not yet drawn counts as not yet rather than as a failure.
        throw new AssertionError("no row " + text + " in " + shown(activity));
    }

    static List<String> rowTexts(Activity activity, String text) {
        return TestSupport.texts(row(activity, text), new ArrayList<>());
    }

    static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout refresher) throws Exception {
        // mListener is SwipeRefreshLayout's private listener field, which has no public getter.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(refresher);
    }

    /** Runs the main thread's posted work until the condition holds (background work is real). */
    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // The deadline is 20 s from now, and the loop fails with the condition's name once it
        // passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round first runs the main-thread work that background threads have posted, then
            // checks the condition.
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
            // Sleeping 20 ms lets the background threads progress between checks.
            Thread.sleep(20);
        }
    }
}
