package com.sellara.rolly;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.repository.AuthRepository;
import app.repository.PreferenceStore;
import app.settings.SettingsFragment;
import app.ui.helper.ApiClient;
import app.ui.helper.AppUtils;
import app.ui.helper.ThemeSettings;
import com.google.android.material.navigation.NavigationView;
import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.dto.LoginVm;
import com.sellara.rolly.entity.BrowsHistory;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.about.AboutActivity;
import com.sellara.rolly.ui.clean.CleanupDataActivity;
import com.sellara.rolly.ui.feed.ActivityAddFeed;
import com.sellara.rolly.ui.feed.ActivityEditFeed;
import com.sellara.rolly.ui.login.pwdLogin.PwdLoginActivity;
import com.sellara.rolly.ui.nortetec.NorteTecActivity;
import com.sellara.rolly.ui.opml.ActivityImport;
import com.sellara.rolly.ui.resort.ResortActivity;
import com.sellara.rolly.ui.settings.SettingsActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

/** Add and edit feeds, groups, re-sort, OPML import, settings, about. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    @Before
    public void pointRepositoriesAtThisTestsDatabase() throws Exception {
        TestSupport.pointRepositoriesAtThisTestsDatabase();
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Runs the main thread (and its clock) until the app's background work has shown its result. */
    static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens the screen the last click started, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static List<String> texts(View v) {
        return TestSupport.texts(v, new ArrayList<>());
    }

    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    static List<Feed> feeds() throws Exception {
        return TestSupport.onExecutor(() -> App.Companion.getDatabase().feedDao().getAll());
    }

    static Feed feed(String id) throws Exception {
        for (Feed f : feeds()) if (f.getId().equals(id)) return f;
        return null;
    }

    static String login() throws Exception {
        String name = "u" + System.nanoTime();
        assertTrue(TestSupport.onExecutor(() -> AuthRepository.instance.register(new LoginVm(name, "secret1",
                Collections.<Feed>emptyList(), Collections.<Group>emptyList()))).getSucceeded());
        return name;
    }

    static List<Feed> serverFeeds() throws Exception {
        return TestSupport.onExecutor(() -> ApiClient.instance.getFeedApi()
                .getAllFeeds(PreferenceStore.INSTANCE.getToken()).execute().body().getData().getFeeds());
    }

    static String rss(String title, String desc, String extra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>" + title
                + "</title><link>http://127.0.0.1/</link><description>" + desc + "</description>" + extra
                + "<item><title>One</title><link>http://127.0.0.1/one</link></item></channel></rss>";
    }

    /** The server's template table, with an exact entry for url added. */
    static void template(String url, String color) throws Exception {
        Path table = TestServer.SERVER.getResourceDir().resolve("templates.json");
        String text = new String(Files.readAllBytes(table), StandardCharsets.UTF_8).trim();
        text = "[{\"match\": \"" + url + "\", \"logoUrl\": \"{base}/other/rss.png\", \"color\": \"" + color + "\"},"
                + text.substring(1);
        Files.write(TestServer.SERVER.getDataDir().resolve("templates.json"), text.getBytes(StandardCharsets.UTF_8));
    }

    static void store(Feed... list) throws Exception {
        TestSupport.onExecutor(() -> {
            for (Feed f : list) App.Companion.getDatabase().feedDao().insert(f);
            return null;
        });
    }

    static Feed ordered(String url, String name, int order) {
        Feed f = TestSupport.feed(url, name);
        f.setOrder(order);
        return f;
    }

    /** The drawer's "reorganize" item opens the re-sort screen. */
    static ResortActivity openResort(Activity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.actionReorganize, 0);
        ResortActivity resort = follow(main, ResortActivity.class);
        TestSupport.settle();
        return resort;
    }

    /** From the app's start: re-sort screen, then the named feed's edit button. */
    static ActivityEditFeed openEdit(String name) throws Exception {
        ResortActivity resort = openResort(TestSupport.startLauncher());
        RecyclerView list = resort.findViewById(R.id.recycler);
        waitFor("the feeds listed", () -> texts(list).contains(name));
        row(list, name).findViewById(R.id.imgEdit).performClick();
        return follow(resort, ActivityEditFeed.class);
    }

    static List<Group> groups() throws Exception {
        return TestSupport.onExecutor(() -> App.Companion.getDatabase().groupDao().getAll());
    }

    static void menu(Activity screen, int id) {
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drag of one row onto another, as the screen's ItemTouchHelper reports it. */
    static void drag(RecyclerView list, View from, View to) throws Exception {
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onMove(list, list.getChildViewHolder(from), list.getChildViewHolder(to));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void typeAndOk(String text) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.et)).setText(text);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    static File opml(String outlines) throws Exception {
        File file = File.createTempFile("feeds", ".xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><opml version=\"1.0\"><head><title>t</title></head><body>"
                + outlines + "</body></opml>").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static List<Boolean> checks(RecyclerView list) {
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) checked.add(((CheckBox) list.getChildAt(i).findViewById(R.id.check)).isChecked());
        return checked;
    }

    /** Records the keys of the events the app posts. */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(Event e) {
            seen.add(e.getKey() + (e.getDatas().length == 0 ? "" : "=" + e.getData()));
        }
    }

    /** Picks value in a list preference's dialog, as a tap on that row does. */
    static void choose(SettingsFragment settings, String key, String value) {
        ListPreference pref = settings.findPreference(key);
        pref.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ((AlertDialog) dialog()).getListView();
        int index = pref.findIndexOfValue(value);
        rows.performItemClick(rows.getAdapter().getView(index, null, rows), index, index);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(value, pref.getValue());
    }

    static String summary(SettingsFragment settings, String key) {
        return String.valueOf(settings.findPreference(key).getSummary());
    }

    static HttpServer raw;

    /** Serves bytes as they are (TestSupport.serve sends UTF-8 only). */
    static synchronized String serveBytes(String path, byte[] body) throws Exception {
        if (raw == null) {
            raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            raw.start();
        }
        try {
            raw.removeContext(path);
        } catch (IllegalArgumentException none) {
            // first time
        }
        raw.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + raw.getAddress().getPort() + path;
    }

    @Test
    public void addFeedFromMainScreenResolvesAddressAndStoresIt() throws Exception {
        String url = TestSupport.serve("/add/feed.xml", "application/rss+xml", rss("Local News", "Daily local news", ""));
        template(url, "#123456");
        login();
        store(ordered("http://127.0.0.1/first.xml", "First", 9));
        Activity main = TestSupport.startLauncher();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actionExplore));
        Dialog ask = dialog();
        ((EditText) ask.findViewById(R.id.etUrl)).setText(url);
        press(ask, DialogInterface.BUTTON_POSITIVE);
        Activity add = follow(main, ActivityAddFeed.class);
        EditText name = add.findViewById(R.id.name);
        waitFor("the address resolved", () -> "Local News".equals(name.getText().toString()));
        assertEquals("Daily local news", ((EditText) add.findViewById(R.id.desc)).getText().toString());
        assertEquals("#123456", ((TextView) add.findViewById(R.id.colorText)).getText().toString());
        TextView open = add.findViewById(R.id.txtView);
        View behind = open;
        while (!(behind.getBackground() instanceof ColorDrawable)) {
            behind = (View) behind.getParent();
        }
        assertNotEquals(((ColorDrawable) behind.getBackground()).getColor(), open.getCurrentTextColor());
        assertEquals(1, ((Spinner) add.findViewById(R.id.spinnerIcon)).getSelectedItemPosition());
        String logo = ((EditText) add.findViewById(R.id.etIconUrl)).getText().toString();
        assertTrue(logo, logo.endsWith("/other/rss.png"));

        // A blank address is refused with invalid_url, and nothing is saved after the dialog.
        EditText address = add.findViewById(R.id.rssAddr);
        address.setText(" ");
        add.findViewById(R.id.txtDone).performClick();
        Dialog error = dialog();
        assertEquals(str(R.string.invalid_url), message(error));
        press(error, DialogInterface.BUTTON_POSITIVE);
        TestSupport.settle();
        assertEquals(1, feeds().size());
        assertFalse(add.isFinishing());

        // A new group, the "open in browser" switch, then Done.
        address.setText(url);
        add.findViewById(R.id.txtAdd).performClick();
        Dialog group = dialog();
        ((EditText) group.findViewById(R.id.et)).setText("Tech");
        press(group, DialogInterface.BUTTON_POSITIVE);
        Spinner groups = add.findViewById(R.id.spinnerGroup);
        waitFor("the new group selected", () -> "Tech".equals(groups.getSelectedItem()));
        add.findViewById(R.id.switchOpenBrowser).performClick();
        add.findViewById(R.id.txtDone).performClick();
        waitFor("the add screen closed", add::isFinishing);

        Feed stored = feed(url);
        assertEquals("Local News", stored.getName());
        assertEquals("#123456", stored.getColor());
        assertEquals(1, stored.getIconType());
        assertEquals(logo, stored.getIcon());
        assertTrue(stored.getOpenBrowser());
        assertEquals(10, stored.getOrder());
        Group tech = TestSupport.onExecutor(() -> App.Companion.getDatabase().groupDao().findByName("Tech"));
        assertEquals(Integer.valueOf(tech.getId()), stored.getGroupId());
        assertEquals(url, serverFeeds().get(0).getId());
        RecyclerView list = main.findViewById(R.id.recycler);
        waitFor("the main list shows it", () -> texts(list).contains("Local News"));
    }

    @Test
    public void editFeedChangesNameGroupAndAddressDroppingOldArticles() throws Exception {
        String old = "http://127.0.0.1/old.xml";
        String renamed = "http://127.0.0.1/new.xml";
        store(TestSupport.feed(old, "Old name"));
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().articleDao().insert(Collections.singletonList(TestSupport.article("http://127.0.0.1/a1", old, 1000L)));
            App.Companion.getDatabase().groupDao().insertAll(Collections.singletonList(new Group(4, "Sports", 1)));
            return null;
        });
        ActivityEditFeed edit = openEdit("Old name");
        EditText name = edit.findViewById(R.id.name);
        assertEquals("Old name", name.getText().toString());
        Spinner groups = edit.findViewById(R.id.spinnerGroup);
        waitFor("the groups loaded", () -> groups.getCount() == 2);
        // A blank name is refused: the dialog says so and nothing is written.
        name.setText(" ");
        edit.findViewById(R.id.txtDone).performClick();
        waitFor("the name asked for", () -> str(R.string.required_name).equals(message(dialog())));
        TestSupport.settle();
        assertFalse(edit.isFinishing());
        assertEquals("Old name", feed(old).getName());
        name.setText("New name");
        groups.setSelection(1);
        edit.findViewById(R.id.switchShowThumb).performClick();
        ((EditText) edit.findViewById(R.id.rssAddr)).setText(renamed + " ");
        edit.findViewById(R.id.txtDone).performClick();
        waitFor("the edit screen closed", edit::isFinishing);

        assertNull(feed(old));
        Feed stored = feed(renamed);
        assertEquals("New name", stored.getName());
        assertEquals(Integer.valueOf(4), stored.getGroupId());
        assertFalse(stored.getResolveThumb());
        assertNull(TestSupport.onExecutor(() -> App.Companion.getDatabase().articleDao().getMaxIdByFeed(old)));
    }

    @Test
    public void colourPickerAppliesThePickedColour() throws Exception {
        String url = "http://127.0.0.1/colour.xml";
        store(TestSupport.feed(url, "Colours"));
        ActivityEditFeed edit = openEdit("Colours");
        edit.findViewById(R.id.colorCard).performClick();
        Dialog picker = dialog();
        GridLayout grid = TestSupport.find(picker.getWindow().getDecorView(), GridLayout.class);
        grid.getChildAt(1).performClick(); // the palette's first colour, #F44336
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        assertEquals("#F44336", ((TextView) edit.findViewById(R.id.colorText)).getText().toString());
        edit.findViewById(R.id.txtDone).performClick();
        waitFor("the edit screen closed", edit::isFinishing);
        assertEquals("#F44336", feed(url).getColor());
    }

    @Test
    public void groupsAddRenameDeleteAndReorderLocallyAndOnServer() throws Exception {
        String user = login();
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().groupDao().insertAll(asList(new Group(1, "News", 1), new Group(2, "Blogs", 2)));
            return null;
        });
        Feed blog = TestSupport.feed("http://127.0.0.1/blog.xml", "Blog");
        blog.setGroupId(2);
        store(blog);
        Activity main = TestSupport.startLauncher();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actionManageGroup));
        NorteTecActivity screen = follow(main, NorteTecActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor("the groups listed", () -> texts(list).contains("Blogs"));

        menu(screen, R.id.actionAdd);
        typeAndOk("Videos");
        waitFor("the new group listed", () -> texts(list).contains("Videos"));
        row(list, "News").findViewById(R.id.imgEdit).performClick();
        typeAndOk("World");
        waitFor("the renamed group listed", () -> texts(list).contains("World"));
        row(list, "Blogs").findViewById(R.id.imgDelete).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor("the group deleted", () -> groups().size() == 2);
        assertNull(feed(blog.getId()).getGroupId());

        drag(list, row(list, "Videos"), row(list, "World"));
        assertEquals(asList("Videos", "World"), texts(list));
        menu(screen, R.id.btnSave);
        waitFor("the screen closed", screen::isFinishing);
        List<Group> stored = groups();
        stored.sort((a, b) -> a.getOrder() - b.getOrder());
        assertEquals("Videos", stored.get(0).getName());
        assertEquals("World", stored.get(1).getName());
        assertEquals(TestServer.SERVER.getHash(user), PreferenceStore.prefs.getString("hash", null));
        List<Group> remote = TestSupport.onExecutor(() -> ApiClient.instance.getFeedApi()
                .getAllFeeds(PreferenceStore.INSTANCE.getToken()).execute().body().getData().getGroups());
        remote.sort((a, b) -> a.getOrder() - b.getOrder());
        assertEquals(2, remote.size());
        assertEquals("Videos", remote.get(0).getName());
        assertEquals("World", remote.get(1).getName());
        // With no groups, the screen shows the empty state's message.
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().groupDao().deleteAll();
            return null;
        });
        main.onOptionsItemSelected(new RoboMenuItem(R.id.actionManageGroup));
        NorteTecActivity empty = follow(main, NorteTecActivity.class);
        waitFor("the empty state", () -> texts(empty.findViewById(R.id.fullPagePlaceholder)).contains(str(R.string.nothing)));
        // A group added there replaces the empty state.
        menu(empty, R.id.actionAdd);
        typeAndOk("First");
        RecyclerView emptyList = empty.findViewById(R.id.recycler);
        waitFor("the first group listed", () -> emptyList.getVisibility() == View.VISIBLE && texts(emptyList).contains("First"));
        assertEquals(View.GONE, empty.findViewById(R.id.fullPagePlaceholder).getVisibility());
    }

    @Test
    public void resortDragsSavesEditsAndDeletesFeeds() throws Exception {
        store(ordered("http://127.0.0.1/a.xml", "Alpha", 1), ordered("http://127.0.0.1/b.xml", "Beta", 2),
                ordered("http://127.0.0.1/c.xml", "Gamma", 3));
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().articleDao().insert(Collections.singletonList(TestSupport.article("http://127.0.0.1/c1", "http://127.0.0.1/c.xml", 1000L)));
            App.Companion.getDatabase().browsHistoryDao().insert(Collections.singletonList(new BrowsHistory("http://127.0.0.1/c.xml", 1)));
            return null;
        });
        Activity main = TestSupport.startLauncher();
        ResortActivity resort = openResort(main);
        RecyclerView list = resort.findViewById(R.id.recycler);
        waitFor("the feeds listed", () -> texts(list).contains("Gamma"));

        row(list, "Beta").findViewById(R.id.imgEdit).performClick();
        Intent edit = shadowOf(resort).getNextStartedActivity();
        assertEquals(ActivityEditFeed.class.getName(), edit.getComponent().getClassName());
        assertEquals("http://127.0.0.1/b.xml", ((Feed) edit.getSerializableExtra("Feed")).getId());

        row(list, "Gamma").findViewById(R.id.imgDelete).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor("the feed deleted", () -> feed("http://127.0.0.1/c.xml") == null);
        // The feed's row goes first; its articles and history go after it in the same task.
        TestSupport.settle();
        assertNull(TestSupport.onExecutor(() -> App.Companion.getDatabase().articleDao().getMaxIdByFeed("http://127.0.0.1/c.xml")));
        assertTrue(TestSupport.onExecutor(() -> App.Companion.getDatabase().browsHistoryDao().getAll()).isEmpty());

        drag(list, row(list, "Alpha"), row(list, "Beta"));
        menu(resort, R.id.btnSave);
        waitFor("the screen closed", resort::isFinishing);
        assertEquals(0, feed("http://127.0.0.1/b.xml").getOrder());
        assertEquals(1, feed("http://127.0.0.1/a.xml").getOrder());
        RecyclerView mainList = main.findViewById(R.id.recycler);
        waitFor("the main list in the new order", () -> {
            List<String> shown = texts(mainList);
            return !shown.contains("Gamma") && shown.indexOf("Beta") >= 0 && shown.indexOf("Beta") < shown.indexOf("Alpha");
        });
        // With no feeds, the screen shows the empty state's message.
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().feedDao().deleteAll();
            return null;
        });
        ResortActivity empty = openResort(main);
        waitFor("the empty state", () -> texts(empty.findViewById(R.id.fullPagePlaceholder)).contains(str(R.string.nothing)));
    }

    @Test
    public void resortOfOneGroupNumbersOrderInGroupAndUnchangedSaveJustCloses() throws Exception {
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().groupDao().insertAll(Collections.singletonList(new Group(5, "Mine", 1)));
            return null;
        });
        Feed one = ordered("http://127.0.0.1/g1.xml", "First", 0);
        Feed two = ordered("http://127.0.0.1/g2.xml", "Second", 1);
        one.setGroupId(5);
        two.setGroupId(5);
        two.setOrderInGroup(1);
        store(one, two);
        ThemeSettings.preferences.edit().putInt("groups", 5).commit();
        Activity main = TestSupport.startLauncher();
        RecyclerView mainList = main.findViewById(R.id.recycler);
        waitFor("the group's feeds listed", () -> texts(mainList).contains("Second"));
        row(mainList, "First").performLongClick();
        ResortActivity resort = follow(main, ResortActivity.class);
        RecyclerView list = resort.findViewById(R.id.recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(list, "First").findViewById(R.id.imgDelete).getVisibility());
        drag(list, row(list, "Second"), row(list, "First"));
        menu(resort, R.id.btnSave);
        waitFor("the screen closed", resort::isFinishing);
        assertEquals(0, feed(two.getId()).getOrderInGroup());
        assertEquals(1, feed(one.getId()).getOrderInGroup());
        assertEquals(0, feed(one.getId()).getOrder());

        // All feeds, saved without a move: the screen just closes, leaving no dialog up.
        ResortActivity all = openResort(main);
        waitFor("the feeds listed", () -> texts((RecyclerView) all.findViewById(R.id.recycler)).contains("First"));
        menu(all, R.id.btnSave);
        assertTrue(all.isFinishing());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void opmlImportFromTheDrawerStoresCheckedOutlinesAfterTheHighestOrder() throws Exception {
        store(ordered("http://127.0.0.1/have.xml", "Have", 4));
        File file = opml("<outline text=\"Folder\">"
                + "<outline title=\"Rolly One\" xmlUrl=\"http://127.0.0.1/r1.xml\" iconType=\"1\" icon=\"http://127.0.0.1/i.png\" color=\"#112233\" desc=\"About one\"/>"
                + "<outline text=\"Plain Two\" xmlUrl=\"https://127.0.0.1/p2.xml\"/>"
                + "<outline text=\"Not http\" xmlUrl=\"ftp://127.0.0.1/x.xml\"/></outline>");
        Activity main = TestSupport.startLauncher();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.actionImport, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ActivityImport screen = follow(main, ActivityImport.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("Rolly One", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Plain Two", ((TextView) list.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(asList(true, true), checks(list));

        menu(screen, R.id.actionUnSelectAll);
        assertEquals(asList(false, false), checks(list));
        menu(screen, R.id.actionSelectAll);
        row(list, "Plain Two").performClick();
        assertEquals(asList(true, false), checks(list));
        row(list, "Plain Two").performClick();
        menu(screen, R.id.actionImport);
        assertEquals(String.format(str(R.string.sure_import_hint), 2), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor("the import done", () -> str(R.string.import_done).equals(message(dialog())));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());

        Feed rolly = feed("http://127.0.0.1/r1.xml");
        assertEquals(5, rolly.getOrder());
        assertEquals(1, rolly.getIconType());
        assertEquals("http://127.0.0.1/i.png", rolly.getIcon());
        assertEquals("#112233", rolly.getColor());
        assertEquals("About one", rolly.getDesc());
        Feed plain = feed("https://127.0.0.1/p2.xml");
        assertEquals(6, plain.getOrder());
        assertEquals(2, plain.getIconType());
        assertEquals("P", plain.getIcon());
        RecyclerView mainList = main.findViewById(R.id.recycler);
        waitFor("the main list shows them", () -> texts(mainList).containsAll(asList("Rolly One", "Plain Two")));
    }

    @Test
    public void settingsEveryPreferenceDoesItsJob() throws Exception {
        Feed coffee = TestSupport.feed("http://127.0.0.1/coffee.xml", "Caf\u00e9 \u2615 \ud83d\ude00");
        coffee.setDesc("All about coffee");
        store(coffee);
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().articleDao().insert(asList(
                    TestSupport.article("http://127.0.0.1/kept", coffee.getId(), 1L), TestSupport.article("http://127.0.0.1/orphan", "http://127.0.0.1/gone.xml", 2L)));
            return null;
        });
        File fonts = new File(Environment.getExternalStorageDirectory(), "fonts");
        fonts.mkdirs();
        Files.write(new File(fonts, "Serif.ttf").toPath(), new byte[1]);
        Files.write(new File(fonts, "Other.otf").toPath(), new byte[1]);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            Activity main = TestSupport.startLauncher();
            ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.actionSettings, 0);
            SettingsActivity screen = follow(main, SettingsActivity.class);
            SettingsFragment settings = (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_container);

            settings.findPreference("clear_cache").performClick();
            waitFor("orphan articles removed", () -> TestSupport.onExecutor(() -> App.Companion.getDatabase().articleDao().countArticles()) == 1);

            settings.findPreference("show_feed_desc").performClick();
            assertTrue(events.seen.contains("ShowFeedDescChanged=true"));
            RecyclerView mainList = main.findViewById(R.id.recycler);
            waitFor("feed descriptions shown", () -> texts(mainList).contains("All about coffee"));
            choose(settings, "list_text_size", "4");
            assertEquals("Large", summary(settings, "list_text_size"));
            choose(settings, "theme", "red");
            assertEquals("Red", summary(settings, "theme"));
            choose(settings, "col", "-2");
            assertEquals(str(R.string.list), summary(settings, "col"));
            waitFor("theme and columns announced", () -> events.seen.containsAll(asList("ThemeChanged", "ColChanged")));
            choose(settings, "swipeBackMode", "1");
            assertEquals("类似QQ(重启生效)", summary(settings, "swipeBackMode"));

            ThemeSettings.preferences.edit().putInt("line_height", 60).commit();
            settings.findPreference("read_settings").performClick();
            Dialog panel = dialog();
            assertNotNull(panel.findViewById(R.id.sbLineHeight));
            press(panel, DialogInterface.BUTTON_NEUTRAL);
            assertEquals(45, ThemeSettings.preferences.getInt("line_height", 0));


            settings.findPreference("cleanup").performClick();
            assertEquals(CleanupDataActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            waitFor("the font files listed", () -> settings.fontNames != null);
            settings.findPreference("font").performClick();
            ListView fontRows = ((AlertDialog) dialog()).getListView();
            assertEquals(2, fontRows.getCount());
            fontRows.performItemClick(fontRows.getAdapter().getView(1, null, fontRows), 1, 1);
            assertEquals("Serif", ThemeSettings.preferences.getString("font", null));
            assertEquals("Serif", summary(settings, "font"));

            settings.findPreference("export_opml").performClick();
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
            waitFor("the export done", () -> str(R.string.export_done).equals(message(dialog())));
            Element outline = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(Environment.getExternalStorageDirectory(), "rolly_export.xml")).getElementsByTagName("outline").item(0);
            assertEquals("http://127.0.0.1/coffee.xml", outline.getAttribute("xmlUrl"));
            assertEquals(coffee.getName(), outline.getAttribute("title"));

            settings.findPreference("check_update").performClick();
            waitFor("the update checked", () -> str(R.string.current_is_last).equals(summary(settings, "check_update")));

            settings.findPreference("evaluate").performClick();
            Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=com.sellara.rolly", market.getDataString());

            settings.findPreference("about").performClick();
            assertEquals(AboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            // Leaving the screen while the cache is still being cleared is no crash.
            ActivityController<SettingsActivity> again = Robolectric.buildActivity(SettingsActivity.class, new Intent(main, SettingsActivity.class)).setup();
            ((SettingsFragment) again.get().getSupportFragmentManager().findFragmentById(R.id.fl_container)).findPreference("clear_cache").performClick();
            again.pause().stop().destroy();
            TestSupport.settle();

        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void aboutOpensFromTheDrawerAndFromForgotPassword() throws Exception {
        Activity main = TestSupport.startLauncher();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.actionAbout, 0);
        AboutActivity about = follow(main, AboutActivity.class);
        assertTrue(texts(about.findViewById(android.R.id.content)).contains(str(R.string.about_text)));

        ((NavigationView) main.findViewById(R.id.navView)).getHeaderView(0).performClick();
        PwdLoginActivity login = follow(main, PwdLoginActivity.class);
        login.findViewById(R.id.btnForgetPassword).performClick();
        Dialog contact = dialog();
        assertEquals(str(R.string.please_contact_author), message(contact));
        press(contact, DialogInterface.BUTTON_POSITIVE);
        follow(login, AboutActivity.class);
    }

    @Test
    public void resolveReadsDeclaredCharsetFallsBackToImageOrLetterAndReportsFailures() throws Exception {
        String gbk = serveBytes("/rules/gbk.xml", ("<?xml version=\"1.0\" encoding=\"GBK\"?><rss version=\"2.0\"><channel>"
                + "<title>\u4e2d\u6587\u65b0\u95fb</title><link>http://127.0.0.1/</link><description>\u6bcf\u65e5</description>"
                + "<image><url>http://127.0.0.1/logo.png</url><title>t</title><link>http://127.0.0.1/</link></image></channel></rss>").getBytes("GBK"));
        Activity add = Robolectric.buildActivity(ActivityAddFeed.class,
                ActivityAddFeed.companion.createIntent(RuntimeEnvironment.getApplication(), gbk)).setup().get();
        EditText name = add.findViewById(R.id.name);
        Spinner icon = add.findViewById(R.id.spinnerIcon);
        waitFor("the GBK feed read", () -> "\u4e2d\u6587\u65b0\u95fb".equals(name.getText().toString()));
        assertEquals("\u6bcf\u65e5", ((EditText) add.findViewById(R.id.desc)).getText().toString());
        assertEquals(1, icon.getSelectedItemPosition());
        assertEquals("http://127.0.0.1/logo.png", ((EditText) add.findViewById(R.id.etIconUrl)).getText().toString());

        // A control character in the title is replaced; with no image the first letter is the icon.
        EditText address = add.findViewById(R.id.rssAddr);
        address.setText(TestSupport.serve("/rules/plain.xml", "application/rss+xml", rss("Zeta\u0001News", "d", "")));
        add.findViewById(R.id.txtReResolveRss).performClick();
        waitFor("the feed read again", () -> "Zeta?News".equals(name.getText().toString()));
        assertEquals(2, icon.getSelectedItemPosition());
        assertEquals("Z", ((EditText) add.findViewById(R.id.txtIcon)).getText().toString());

        address.setText(TestSupport.serve("/rules/odd.xml", "application/rss+xml", "<?xml version=\"1.0\" encoding=\"x-no-such-charset\"?><rss/>"));
        add.findViewById(R.id.txtReResolveRss).performClick();
        waitFor("an unknown charset reported", () -> str(R.string.parse_error_short).equals(message(dialog())));

        address.setText(TestSupport.serve("/rules/page.html", "text/html", "<html><body><p>not a feed</body></html>"));
        add.findViewById(R.id.txtReResolveRss).performClick();
        waitFor("a parse error", () -> str(R.string.parse_error_short).equals(message(dialog())));
        address.setText("http://127.0.0.1:1/none.xml");
        add.findViewById(R.id.txtReResolveRss).performClick();
        waitFor("a download error", () -> str(R.string.download_rss_fail).equals(message(dialog())));
    }

    @Test
    public void opmlOutlineRulesAndTheWarningAbove100() throws Exception {
        StringBuilder outlines = new StringBuilder()
                .append("<outline title=\"Titled\" text=\"Texted\" xmlUrl=\"HTTP://127.0.0.1/t.xml\"/>")
                .append("<outline text=\"No icon\" xmlUrl=\"http://127.0.0.1/n.xml\" iconType=\"1\" icon=\" \" color=\"#FFF\"/>")
                .append("<outline text=\"Default icon\" xmlUrl=\"http://127.0.0.1/d.xml\" iconType=\"0\" icon=\"x\" color=\"#ABCDEF\" desc=\" \"/>")
                .append("<outline text=\" \" xmlUrl=\"http://127.0.0.1/blank.xml\"/>");
        for (int i = 0; i < 98; i++) outlines.append("<outline text=\"Feed ").append(i).append("\" xmlUrl=\"http://127.0.0.1/").append(i).append(".xml\"/>");
        ActivityImport screen = Robolectric.buildActivity(ActivityImport.class,
                ActivityImport.companion.createIntent(RuntimeEnvironment.getApplication(), opml(outlines.toString()))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(str(R.string.has_outline_total), 101), String.valueOf(screen.getSupportActionBar().getSubtitle()));
        menu(screen, R.id.actionImport);
        assertEquals(str(R.string.warn_great_than_100), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor("the import done", () -> str(R.string.import_done).equals(message(dialog())));

        String theme = new Color2(AppUtils.INSTANCE.getThemeColor(screen.findViewById(R.id.recycler))).getColorString();
        Feed titled = feed("HTTP://127.0.0.1/t.xml");
        assertEquals("Titled", titled.getName());
        assertEquals(2, titled.getIconType());
        assertEquals("T", titled.getIcon());
        assertEquals(theme, titled.getColor());
        Feed noIcon = feed("http://127.0.0.1/n.xml");
        assertEquals(2, noIcon.getIconType());
        assertEquals("N", noIcon.getIcon());
        assertEquals(theme, noIcon.getColor());
        Feed defaultIcon = feed("http://127.0.0.1/d.xml");
        assertEquals(0, defaultIcon.getIconType());
        assertNull(defaultIcon.getIcon());
        assertNull(defaultIcon.getDesc());
        assertEquals("#ABCDEF", defaultIcon.getColor());
        assertNull(feed("http://127.0.0.1/blank.xml"));
        assertEquals(101, feeds().size());

        // A file that is not XML: the error dialog, whose OK closes the screen.
        ActivityImport broken = Robolectric.buildActivity(ActivityImport.class,
                ActivityImport.companion.createIntent(RuntimeEnvironment.getApplication(), opml("<outline"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(str(R.string.parse_xml_error), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(broken.isFinishing());
    }
}
