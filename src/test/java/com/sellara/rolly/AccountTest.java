/*
 * Drives the real screens under Robolectric against TestServer.SERVER and checks what ends up in
 * PreferenceStore and in the database. start, open and follow record each screen in opened so that
 * closeScreens can tear it down after the test. Because network replies and background work land
 * on the main looper later, waitUntil polls a condition instead of asserting at once. register
 * creates accounts through the Retrofit API alone, and signedIn then stores only the token, so a
 * test begins as a phone left by an earlier login. The second group of tests checks the rules the
 * screens rely on: input checks, the days-left count and when ads are turned off.
 */
package com.sellara.rolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.repository.AuthRepository;
import app.repository.PreferenceStore;
import com.google.android.material.navigation.NavigationView;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.dto.HashDataResult;
import com.sellara.rolly.dto.LoginResult;
import com.sellara.rolly.dto.LoginVm;
import com.sellara.rolly.entity.BrowsHistory;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.about.AboutActivity;
import com.sellara.rolly.ui.login.LoginActivity;
import com.sellara.rolly.ui.login.account.AccountActivity;
import com.sellara.rolly.ui.login.pro.ProActivity;
import com.sellara.rolly.ui.login.pwdLogin.PwdLoginActivity;
import com.sellara.rolly.ui.login.userinfo.UserInfoActivity;
import com.sellara.rolly.ui.login.userinfo.crop.CropActivity;
import com.sellara.rolly.ui.resort.ResortActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Login, account screen, profile, Pro screen and the Pro gate, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * Tests pad expiries with an extra hour (3600000 ms); with the whole-day count seen in
     * daysLeftAndExpiry (36 h ahead gives 1), ten days plus an hour still reads 10 after the
     * test's own delay.
     */
    static final long DAY = 86400000L;
    /**
     * Holds activity controllers and bare EventBus subscribers; closeScreens handles the two kinds
     * differently.
     */
    final List<Object> opened = new ArrayList<>();

    /** Activities of a test stop hearing EventBus once it ends, so tests stay independent. */
    @After
    public void closeScreens() {
        for (Object o : opened) {
            // Controllers go through pause, stop and destroy; any other object is only
            // unregistered, after a check, because it may have unregistered itself already.
            if (o instanceof ActivityController) {
                ((ActivityController<?>) o).pause().stop().destroy();
            } else if (EventBus.getDefault().isRegistered(o)) {
                EventBus.getDefault().unregister(o);
            }
        }
    }

    Activity start() throws Exception {
        Activity main = TestSupport.startLauncher();
        // The launcher activity is a plain Activity, not a controller, so teardown only
        // unregisters it from EventBus when it is registered.
        opened.add(main);
        return main;
    }

    Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component; its class is loaded by name so any started
        // screen can be built.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
        opened.add(c);
        // Lets the work queued during startup run before the caller looks at the screen.
        TestSupport.settle();
        return c.get();
    }

    /** Follows the screen the activity started last, checking which one it is. */
    Activity follow(Activity from, Class<?> expected) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next screen started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    static void clickHeader(Activity main) {
        NavigationView nav = main.findViewById(R.id.navView);
        // Header view 0 is the clickable header; with no token it leads to PwdLoginActivity and
        // with a token to AccountActivity, as the tests show.
        nav.getHeaderView(0).performClick();
    }

    /** Retrofit's callbacks and the app's background work arrive on the main looper: wait for them. */
    static void waitUntil(String what, BooleanSupplier done) throws Exception {
        // Makes at most 200 rounds; each one advances the main looper's clock by 50 ms and sleeps
        // 20 ms of real time so background threads can move on, which adds up to about 10 s of
        // looper time before giving up.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            TestSupport.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checks again after the loop so that a timeout fails with the name of what was awaited.
        assertTrue("waited for " + what, done.getAsBoolean());
    }

    static boolean shows(View root, String text) {
        // Compares exact strings across every text TestSupport.texts collects under the root.
        return TestSupport.texts(root, new ArrayList<>()).contains(text);
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static String str(int id, Object... args) {
        // Formats with arguments, for example remain_days with 10 gives the text the screen should
        // show.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String date(long millis) {
        // Uses the default time zone and this pattern, the same form setProExpiry and
        // updateProExpiration receive.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Creates the account on the server only (no local effect) and returns its token. */
    static String register(String name, List<Feed> feeds, List<Group> groups) throws Exception {
        LoginVm vm = new LoginVm(name, "secret1", feeds, groups);
        // Calls the Retrofit API directly and blocks with execute(), so AuthRepository stores no
        // token, hash or lists on the phone.
        HashDataResult<LoginResult> r = TestSupport.onExecutor(() -> AuthRepository.accountApi.register(vm).execute().body());
        assertTrue(r.getSucceeded());
        return "Bearer " + r.getData().getJwtToken();
    }

    /** The phone as left by an earlier login: a stored token. */
    static void signedIn(String name) throws Exception {
        String token = register(name, Collections.<Feed>emptyList(), Collections.<Group>emptyList());
        // apply() updates the in-memory preferences at once; user_name, hash and the Pro info stay
        // unset until a screen loads them.
        PreferenceStore.prefs.edit().putString("token", token).apply();
    }

    static AlertDialog latestDialog() {
        // Casts the latest shown dialog; this fails if that dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** AlertDialog hands a button's click to its listener through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the looper delivers the posted click, so the dialog's action has run when press
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Under test the list gets no layout pass of its own; measuring and laying it out at 1080
        // by 4000 binds the view holders, and a position outside that area would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void loginFromDrawerHeaderReplacesListsWithTheServers() throws Exception {
        // The server account owns one feed and one group, while the phone starts with a different
        // local feed.
        register("dora", Collections.singletonList(TestSupport.feed("http://127.0.0.1/server.xml", "Server feed")),
                Collections.singletonList(new Group(3, "Server group", 0)));
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().feedDao().insert(TestSupport.feed("http://127.0.0.1/local.xml", "Local feed"));
            return null;
        });
        Activity main = start();
        clickHeader(main);
        Activity login = follow(main, PwdLoginActivity.class);
        EditText name = login.findViewById(R.id.txtUserName);
        EditText pwd = login.findViewById(R.id.txtPwd);
        name.setText("dora");
        // A wrong password first: the message must show and no token may be stored.
        pwd.setText("wrong12");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil("the wrong-password message", () -> shows(login, str(R.string.kg_login_invalid_input)));
        assertNull(PreferenceStore.INSTANCE.getToken());

        pwd.setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // A good login finishes the login screen once the reply has been handled.
        waitUntil("the login screen to close", login::isFinishing);
        assertTrue(PreferenceStore.INSTANCE.getToken().startsWith("Bearer "));
        assertEquals(TestServer.SERVER.getHash("dora"), PreferenceStore.prefs.getString("hash", null));
        List<Feed> feeds = TestSupport.onExecutor(() -> App.Companion.getDatabase().feedDao().getAll());
        // The local feed is gone: after login the phone holds only the server's lists.
        assertEquals(1, feeds.size());
        assertEquals("Server feed", feeds.get(0).getName());
        List<Group> groups = TestSupport.onExecutor(() -> App.Companion.getDatabase().groupDao().getAll());
        assertEquals("Server group", groups.get(0).getName());
        // "login" reaches the main screen, which loads the profile into the drawer header.
        TextView header = main.findViewById(R.id.userName);
        waitUntil("the header to show the user", () -> "dora".contentEquals(header.getText()));
    }

    @Test
    public void accountScreenShowsRowsAndLogoutClearsEverything() throws Exception {
        signedIn("fay");
        TestServer.SERVER.setProExpiry("fay", date(System.currentTimeMillis() + 10 * DAY + 3600000L));
        TestSupport.onExecutor(() -> {
            // Puts one row in each of the four tables that logout is expected to empty.
            AppDbAccess.fill();
            return null;
        });
        Activity main = start();
        // The "login" event makes the main screen load the profile and the Pro info; the wait
        // covers both replies.
        EventBus.getDefault().post(new Event("login"));
        waitUntil("the profile and Pro info", () -> PreferenceStore.prefs.getString("user_name", null) != null
                && PreferenceStore.INSTANCE.getExpirationDate() != null);
        clickHeader(main);
        Activity account = follow(main, AccountActivity.class);
        // The row label comes from remain_days formatted with 10, which fits the padded ten-day
        // expiry.
        waitUntil("the rows", () -> shows(account, "fay") && shows(account, str(R.string.remain_days, 10)));
        assertTrue(shows(account, str(R.string.reorganize)));
        assertTrue(shows(account, str(R.string.logout)));

        // Row positions are fixed here: 3 opens ResortActivity, 4 opens ProActivity and 6 is
        // logout, which asks for confirmation first.
        row(account, 3).performClick();
        assertEquals(ResortActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        row(account, 4).performClick();
        assertEquals(ProActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        row(account, 6).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("the account screen to close", account::isFinishing);
        // Logout must leave no rows in any of the four tables that fill() wrote to.
        assertEquals(0, (int) TestSupport.onExecutor(AppDbAccess::rows));
        assertNull(PreferenceStore.INSTANCE.getToken());
        assertNull(PreferenceStore.prefs.getString("user_name", null));
        assertNull(PreferenceStore.prefs.getString("hash", null));
        assertNull(PreferenceStore.INSTANCE.getExpirationDate());
        // "Logout" reaches the main screen: its list drops the old user's feed, its header offers the login again.
        waitUntil("the main list to drop the old feed", () -> !shows(main, "F"));
        assertEquals(str(R.string.login), ((TextView) main.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void profileSavesNicknameGenderAndCroppedAvatar() throws Exception {
        signedIn("gus");
        Activity main = start();
        // With a token stored, starting the main screen loads the profile without any event being
        // posted.
        waitUntil("the profile", () -> "gus".equals(PreferenceStore.prefs.getString("user_name", null)));
        clickHeader(main);
        Activity account = follow(main, AccountActivity.class);
        // Row 1 of the account screen opens the profile editor.
        row(account, 1).performClick();
        Activity info = follow(account, UserInfoActivity.class);

        // In the profile, row 2 edits the nickname, row 3 the gender and row 1 the avatar.
        row(info, 2).performClick();
        AlertDialog nick = latestDialog();
        ((EditText) nick.findViewById(R.id.nick_name)).setText("Gussy");
        press(nick, DialogInterface.BUTTON_POSITIVE);
        waitUntil("the new nickname", () -> shows(info, "Gussy"));

        row(info, 3).performClick();
        ListView genders = latestDialog().getListView();
        // Item 2 of the gender list is female, and it is stored as gender 2, as checked below.
        genders.performItemClick(genders.getChildAt(2), 2, 2);
        waitUntil("the new gender", () -> shows(info, str(R.string.female)));

        // The avatar asks for storage first; once the user allows it, the source dialog opens.
        row(info, 1).performClick();
        String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Request code 1000 with an all-zero result array means every permission was granted,
        // since PERMISSION_GRANTED is 0.
        info.onRequestPermissionsResult(1000, asked, new int[asked.length]);
        ListView sources = latestDialog().getListView();
        // Source 0 is the picker that starts an ACTION_GET_CONTENT request.
        sources.performItemClick(sources.getChildAt(0), 0, 0);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 300 by 200 image; the upload checked below is 200 by 200, so the crop yields a
            // square as wide as the shorter side.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file's Uri as the picker result, which leads on to the crop screen.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        Activity crop = open(cropIntent);
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.actionDone));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result is passed back with no data, and the profile still uploads the cropped
        // image.
        shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK, null);
        // String.valueOf turns a missing value into "null", so the condition stays false rather
        // than throwing while the upload is under way.
        waitUntil("the uploaded avatar", () -> String.valueOf(PreferenceStore.prefs.getString("avatar", null))
                .startsWith(TestServer.SERVER.getBaseUrl() + "/avatars/"));

        long id = PreferenceStore.prefs.getLong("id", 0);
        // The server keeps the avatar under avatars/ named by the user id stored in the
        // preferences.
        Bitmap stored = BitmapFactory.decodeFile(TestServer.SERVER.getDataDir().resolve("avatars/" + id + ".png").toString());
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        assertEquals("Gussy", PreferenceStore.prefs.getString("nick_name", null));
        assertEquals(2, PreferenceStore.prefs.getInt("gender", 0));
        // The server kept both edits: a fresh profile load brings them back.
        PreferenceStore.prefs.edit().remove("nick_name").putInt("gender", 0).apply();
        AuthRepository.instance.refreshUserInfo();
        waitUntil("the server's profile", () -> "Gussy".equals(PreferenceStore.prefs.getString("nick_name", null))
                && PreferenceStore.prefs.getInt("gender", 0) == 2);
    }

    @Test
    public void proScreenShowsDaysAndKeyAndTheCodeIsRefused() throws Exception {
        signedIn("hal");
        TestServer.SERVER.setProExpiry("hal", date(System.currentTimeMillis() + 5 * DAY + 3600000L));
        Activity main = start();
        NavigationView nav = main.findViewById(R.id.navView);
        ((NavigationView.OnNavigationItemSelectedListener) main)
                .onNavigationItemSelected(nav.getMenu().findItem(R.id.actionPro));
        Activity pro = follow(main, ProActivity.class);
        TextView version = pro.findViewById(R.id.txtVersion);
        TextView key = pro.findViewById(R.id.txtTaobaoKey);
        // Both the days left and the key shown by the Pro screen come from the server reply.
        waitUntil("the days left and the key", () -> str(R.string.remain_days, 5).contentEquals(version.getText())
                && "￥RollyPro2020￥".contentEquals(key.getText()));

        // The copy button places exactly the shown key on the clipboard.
        pro.findViewById(R.id.btnCopyTaobaoLink).performClick();
        ClipboardManager clip = (ClipboardManager) pro.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("￥RollyPro2020￥", clip.getPrimaryClip().getItemAt(0).getText().toString());

        pro.findViewById(R.id.btnActiveCode).performClick();
        AlertDialog ask = latestDialog();
        ((EditText) ask.findViewById(R.id.etCode)).setText("CODE-1234");
        press(ask, DialogInterface.BUTTON_POSITIVE);
        // Waits for a new dialog, not the code prompt, that carries the invalid-code text the
        // server's refusal leads to.
        waitUntil("the refusal", () -> latestDialog() != ask && shows(latestDialog().getWindow().getDecorView(), str(R.string.invalid_code)));
        // Retry reopens the activation dialog with the same code.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("CODE-1234", ((EditText) latestDialog().findViewById(R.id.etCode)).getText().toString());
        // A refused code leaves the days shown as they were.
        assertEquals(str(R.string.remain_days, 5), version.getText().toString());
    }

    @Test
    public void expiredProLocksTheMainScreen() throws Exception {
        signedIn("ivy");
        // Five days and an hour ago, so the lock dialog reads expired_days with 5.
        TestServer.SERVER.setProExpiry("ivy", date(System.currentTimeMillis() - 5 * DAY - 3600000L));
        Activity main = start();
        EventBus.getDefault().post(new Event("login"));
        waitUntil("the ProExpired dialog", () -> ShadowDialog.getLatestDialog() != null
                && shows(latestDialog().getWindow().getDecorView(), str(R.string.expired_days, 5)));
        AlertDialog lock = latestDialog();
        // The lock cannot be dismissed: it is not cancelable, its neutral button is hidden and its
        // negative button reads Exit.
        assertFalse(shadowOf(lock).isCancelable());
        assertEquals(View.GONE, lock.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(str(R.string.exit), lock.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the Pro screen and finishes the main screen.
        press(lock, DialogInterface.BUTTON_POSITIVE);
        assertEquals(ProActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // An expired account is not ad-free.
        assertFalse(PreferenceStore.INSTANCE.isAdFree());

        // The next start shows the expiry snackbar whose action is Get Pro.
        Activity again = start();
        assertTrue(shows(again, str(R.string.expired)));
        assertTrue(shows(again, str(R.string.get_pro)));
    }

    @Test
    public void oldLoginScreenStaysAScreen() throws Exception {
        // LoginActivity must still resolve from the manifest and host exactly one child in its
        // container.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity login = open(intent);
        assertNotNull(login.findViewById(R.id.fl_container));
        assertEquals(1, ((android.view.ViewGroup) login.findViewById(R.id.fl_container)).getChildCount());
    }

    // ------------------------------------------------------------------ the rules underneath

    @Test
    public void loginPageChecksInputRegistersAndPointsToAbout() throws Exception {
        // A local feed exists before registering; it is the one found in the new account
        // afterwards.
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().feedDao().insert(TestSupport.feed("http://127.0.0.1/mine.xml", "Mine"));
            return null;
        });
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), PwdLoginActivity.class));
        EditText name = login.findViewById(R.id.txtUserName);
        EditText pwd = login.findViewById(R.id.txtPwd);
        View button = login.findViewById(R.id.btnLogin);
        // The checks run in order: a blank name; a password of only spaces, which counts as blank;
        // then "  abc12  ", which trims to 5 characters and fails the 6-character minimum.
        button.performClick();
        waitUntil("blank name", () -> shows(login, str(R.string.user_name_is_required)));
        name.setText("erin");
        pwd.setText("   ");
        button.performClick();
        waitUntil("blank password", () -> shows(login, str(R.string.pwd_is_required)));
        pwd.setText("  abc12  ");
        button.performClick();
        waitUntil("short password", () -> shows(login, str(R.string.pwd_need_6_chars)));

        // The forgotten-password dialog asks the user to contact the author, and its positive
        // button opens AboutActivity.
        login.findViewById(R.id.btnForgetPassword).performClick();
        AlertDialog contact = latestDialog();
        assertTrue(shows(contact.getWindow().getDecorView(), str(R.string.please_contact_author)));
        press(contact, DialogInterface.BUTTON_POSITIVE);
        assertEquals(AboutActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The register box turns the button into Register; the local list goes to the new account.
        login.findViewById(R.id.checkNewUserRegister).performClick();
        assertEquals(str(R.string.register), ((TextView) button).getText().toString());
        pwd.setText("secret1");
        button.performClick();
        waitUntil("registered", login::isFinishing);
        assertEquals(TestServer.SERVER.getHash("erin"), PreferenceStore.prefs.getString("hash", null));
        List<Feed> feeds = TestSupport.onExecutor(() -> App.Companion.getDatabase().feedDao().getAll());
        assertEquals("Mine", feeds.get(0).getName());

        // A second screen registering the same name gets the taken-name message and stays open.
        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), PwdLoginActivity.class));
        again.findViewById(R.id.checkNewUserRegister).performClick();
        ((EditText) again.findViewById(R.id.txtUserName)).setText("erin");
        ((EditText) again.findViewById(R.id.txtPwd)).setText("secret1");
        again.findViewById(R.id.btnLogin).performClick();
        waitUntil("the taken-name message", () -> shows(again, str(R.string.name_existed)));
        assertFalse(again.isFinishing());
    }

    @Test
    public void failedProfileSaveOffersRetry() throws Exception {
        signedIn("jon");
        // Keeps the good token, then stores user_name, id and an invalid token so the profile save
        // is refused.
        String token = PreferenceStore.INSTANCE.getToken();
        PreferenceStore.prefs.edit().putString("user_name", "jon").putLong("id", 99).putString("token", "Bearer expired").apply();
        Activity info = open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        row(info, 2).performClick();
        AlertDialog nick = latestDialog();
        ((EditText) nick.findViewById(R.id.nick_name)).setText("Jonny");
        press(nick, DialogInterface.BUTTON_POSITIVE);
        waitUntil("the failure", () -> shows(info, str(R.string.save_failed)));
        // A failed save must not store the nickname locally.
        assertNull(PreferenceStore.prefs.getString("nick_name", null));

        // Puts the valid token back, so the retry can succeed.
        PreferenceStore.prefs.edit().putString("token", token).apply();
        // The retry action is the Material snackbar's action view, looked up by the library's id.
        View retry = info.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(str(R.string.retry), ((TextView) retry).getText().toString());
        retry.performClick();
        waitUntil("the retried save", () -> "Jonny".equals(PreferenceStore.prefs.getString("nick_name", null)));
    }

    @Test
    public void proActivationNeedsLoginAndTrialLabel() throws Exception {
        // With no token the Pro screen shows the trial label, and activating a code first asks for
        // a login.
        Activity pro = open(new Intent(RuntimeEnvironment.getApplication(), ProActivity.class));
        assertEquals(str(R.string.free_trail_version), ((TextView) pro.findViewById(R.id.txtVersion)).getText().toString());
        pro.findViewById(R.id.btnActiveCode).performClick();
        AlertDialog ask = latestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), str(R.string.need_login)));
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PwdLoginActivity.class.getName(), shadowOf(pro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void daysLeftAndExpiry() throws Exception {
        // Added to opened so closeScreens unregisters the recorder after the test.
        Recorder events = new Recorder();
        EventBus.getDefault().register(events);
        opened.add(events);
        AuthRepository repo = AuthRepository.instance;
        long now = System.currentTimeMillis();
        // Null clears the expiry: days left becomes null, and no event is posted, since the first
        // event recorded is the one below.
        repo.updateProExpiration(null);
        assertNull(PreferenceStore.INSTANCE.getDaysLeft());
        // 36 hours past counts as -1 day: expired, but not yet locked out.
        repo.updateProExpiration(date(now - 36 * 3600000L));
        assertEquals(-1, (int) PreferenceStore.INSTANCE.getDaysLeft());
        // Exactly one event at -1 days: the Pro info changed, but ProExpired is not posted.
        assertEquals(Collections.singletonList("ProInfoChange"), events.keys);
        // Three days and an hour ago posts ProExpired as the second event, with 3 as a Long
        // payload.
        repo.updateProExpiration(date(now - 3 * DAY - 3600000L));
        assertEquals("ProExpired", events.keys.get(1));
        assertEquals(3L, events.data.get(1));
        assertFalse(PreferenceStore.INSTANCE.isAdFree());
        // 36 hours ahead: one day left; ad-free only while logged in.
        repo.updateProExpiration(date(now + 36 * 3600000L));
        assertEquals(1, (int) PreferenceStore.INSTANCE.getDaysLeft());
        // Without a token the account is not ad-free even with days left; storing any token turns
        // ad-free on.
        assertFalse(PreferenceStore.INSTANCE.isAdFree());
        PreferenceStore.prefs.edit().putString("token", "Bearer x").apply();
        assertTrue(PreferenceStore.INSTANCE.isAdFree());
    }

    public static class Recorder {
        final List<String> keys = new ArrayList<>();
        final List<Object> data = new ArrayList<>();

        @Subscribe
        public void onEvent(Event e) {
            keys.add(e.getKey());
            // Records the first payload, or null when the event carries none, so keys and data
            // stay index-aligned.
            data.add(e.getDatas().length > 0 ? e.getData() : null);
        }
    }

    /** Rows in the four tables that logout clears. */
    static final class AppDbAccess {
        /**
         * The article and the history row point at the same feed URL as the inserted feed.
         */
        static void fill() {
            App.Companion.getDatabase().feedDao().insert(TestSupport.feed("http://127.0.0.1/f.xml", "F"));
            App.Companion.getDatabase().groupDao().insertAll(Collections.singletonList(new Group(1, "G", 0)));
            App.Companion.getDatabase().articleDao().insert(Collections.singletonList(TestSupport.article("http://127.0.0.1/a", "http://127.0.0.1/f.xml", 1L)));
            App.Companion.getDatabase().browsHistoryDao().insert(Collections.singletonList(new BrowsHistory("http://127.0.0.1/f.xml", 1)));
        }

        static Integer rows() {
            // Sums the rows of the four tables; articles are counted through countArticles rather
            // than a full list.
            return App.Companion.getDatabase().feedDao().getAll().size() + App.Companion.getDatabase().groupDao().getAll().size()
                    + App.Companion.getDatabase().articleDao().countArticles() + App.Companion.getDatabase().browsHistoryDao().getAll().size();
        }
    }
}
