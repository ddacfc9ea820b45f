/*
 * Runs the app's main screen: it hosts FeedFragment inside a navigation drawer and draws the
 * content behind a transparent status bar. onCreate sets up the theme, the drawer header with the
 * login name and avatar, and the night-mode switch. It also schedules an hourly SyncJob and posts
 * a delayed "boot" event. The activity listens for EventBus events from registration in onCreate
 * until onDestroy, and they drive login, logout, profile, expiry and theme updates. Drawer and
 * toolbar items open dialogs for adding a feed URL or importing an XML file; the picked file is
 * copied to the cache directory and handed to ActivityImport.
 */
package com.sellara.rolly.ui.main

import app.ui.main.handlers.CacheClearAction
import app.ui.main.handlers.LoginClickListener
import app.shared.core.screen.home.LoginSyncAction
import app.ui.main.handlers.NightModeSwitchListener
import app.ui.main.handlers.PermissionsCallback
import app.ui.main.handlers.ProClickListener
import app.ui.main.handlers.ShowDoneSnackbar
import app.repository.AuthRepository
import app.repository.PreferenceStore
import app.ui.helper.ThemeSettings
import app.ui.helper.AppUtils
import app.permission.PermissionManager
import app.permission.dialog.CustomPermissionTask
import app.ui.helper.ApiClient
import com.bumptech.glide.Glide
import com.sellara.rolly.service.SyncJob
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.sellara.rolly.App
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2
import com.sellara.rolly.dto.Event
import com.sellara.rolly.dto.UserInfo
import com.sellara.rolly.ui.about.AboutActivity
import com.sellara.rolly.ui.feed.ActivityAddFeed
import com.sellara.rolly.ui.nortetec.NorteTecActivity
import com.sellara.rolly.ui.history.ReadHistoryActivity
import com.sellara.rolly.ui.login.pro.ProActivity
import com.sellara.rolly.ui.opml.ActivityImport
import com.sellara.rolly.ui.resort.ResortActivity
import com.sellara.rolly.ui.settings.SettingsActivity
import com.sellara.rolly.ui.subscription.FeedFragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.MainDialogClickListener
import java.io.File
import java.util.Date

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener{
    /**
     * Created while the activity is constructed, so it posts to the main thread; the boot task,
     * runWithActivity calls and the import-failure snackbar all go through it.
     */
    private val handler =  Handler()
    lateinit var toolbar: Toolbar
    lateinit var navView: NavigationView
    private lateinit var drawer: DrawerLayout
    /**
     * Stays null until onCreateOptionsMenu runs, then holds the inflated toolbar menu.
     */
    var menu: Menu? = null
    private lateinit var nightModeSwitch: Switch
    private lateinit var avatarView: AppCompatImageView
    private lateinit var userNameView: TextView
    /**
     * Set in onCreate and used to give the drawer header a 75% alpha tint; it is rebuilt on each
     * recreate after a "ColChanged" event.
     */
    private lateinit var col: Color2

    /**
     * A single shared Runnable that onCreate posts 1500 ms later; it only broadcasts a "boot"
     * event with no data.
     */
    object BootTask: Runnable {
        override fun run()
        {
            AppUtils.postEvent("boot", null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before any view exists and kept until onDestroy, which pairs it with the
        // unregister call there.
        EventBus.getDefault().register(this)
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        setTheme(ThemeSettings.instance.noActionBarTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        col = Color2(this)

        // Any decor view tagged "TAG_COLOR" is hidden, so only the transparent bar set up below
        // shows.
        val statusBar = (this.window.decorView as ViewGroup).findViewWithTag<View?>("TAG_COLOR")

        if (null != statusBar)
        {
            statusBar.visibility = View.GONE
        }

        // Draw the content behind a transparent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content extend under the status bar, which
        // the transparent colour then exposes.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = Color.TRANSPARENT

        val win = findViewById<ViewGroup>(android.R.id.content)
        // A view tagged "TAG_ALPHA" acts as a status-bar spacer; checking the tag first keeps it
        // to one spacer per content view.
        val alphaStatusBar = win.findViewWithTag<View?>("TAG_ALPHA")

        if (null != alphaStatusBar)
        {
            if (alphaStatusBar.visibility == View.GONE)
            {
                alphaStatusBar.visibility = View.VISIBLE
            }

            alphaStatusBar.setBackgroundColor(Color.TRANSPARENT)
        }
        else
        {
            val alphaView = View(this)
            val rs = Resources.getSystem()
            // The height comes from the platform's own "status_bar_height" dimension, so the
            // spacer matches the bar in pixels.
            val id = rs.getIdentifier("status_bar_height", "dimen", "android")
            val dimen = rs.getDimensionPixelSize(id)
            val calp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                dimen
            )
            alphaView.layoutParams = calp

            alphaView.setBackgroundColor(Color.TRANSPARENT)

            alphaView.tag = "TAG_ALPHA"

            win.addView(alphaView)
        }

        // Only on first creation: after a recreate the fragment manager restores FeedFragment
        // itself, and replacing again would build a second instance; commitNow applies the change
        // before the views below are looked up.
        if (null == savedInstanceState)
        {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container,
                    FeedFragment.newInstance())
                .commitNow()
        }

        toolbar = findViewById(R.id.toolbar)
        navView = findViewById(R.id.navView)
        val headerView: View = navView.getHeaderView(0)
        userNameView = headerView.findViewById(R.id.userName)
        avatarView = headerView.findViewById(R.id.avatar)

        drawer = findViewById(R.id.drawer)

        setSupportActionBar(toolbar)

        val headerView2 = navView.getHeaderView(0)
        headerView2.setBackgroundColor(col.alpha(0.75f))

        // The toggle links the toolbar's drawer icon to the drawer, and syncState matches the icon
        // to the current open or closed state.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        navView.setNavigationItemSelectedListener(this)

        navView.getHeaderView(0).setOnClickListener(LoginClickListener(this))

        // The switch is made in code and becomes the night-mode item's action view; isChecked is
        // set from "night_mode" (default false) before the listener is attached, so setup does not
        // fire it.
        nightModeSwitch = Switch(this)
        nightModeSwitch.isChecked = ThemeSettings.preferences.getBoolean("night_mode", false)
        nightModeSwitch.setOnCheckedChangeListener(NightModeSwitchListener(this))

        navView.menu.findItem(R.id.actionNightMode)?.actionView = nightModeSwitch

        // Defaults are shown first, and refreshUserProfile replaces them when a user is logged in.
        userNameView.setText(R.string.login)
        Glide.with(toolbar).load(ApiClient.BASE_URL + "/images/default_avatar_big.png").into(avatarView)

        if (PreferenceStore.INSTANCE.isLoggedIn()) {
            refreshUserProfile()
        }

        // expirationTime holds epoch milliseconds, with -1 meaning unset; a stored value earlier
        // than now shows the "expired" snackbar with a get-pro action.
        val expirationTime = PreferenceStore.prefs.getLong("expirationTime", -1)

        if (-1L != expirationTime)
        {
            if (PreferenceStore.INSTANCE.isLoggedIn()) {
                val expirationDate = if (PreferenceStore.prefs.getLong("expirationTime", -1) == -1L) null else Date(PreferenceStore.prefs.getLong("expirationTime", -1))
                if (expirationDate!! < Date()) {
                    Snackbar.make(toolbar, R.string.expired, Snackbar.LENGTH_LONG).setAction(R.string.get_pro, ProClickListener(this@MainActivity)).show()
                }
            }
        }

        AuthRepository.instance.initFolders()
        // With KEEP, a SyncJob already scheduled under this name stays as it is, so each launch
        // does not restart the one-hour period.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("SyncJob", ExistingPeriodicWorkPolicy.KEEP, PeriodicWorkRequest.Builder(SyncJob::class.java, 1, TimeUnit.HOURS).build())

        // Boot runs 1.5 seconds after onCreate, once the layout and fragment are in place.
        handler.postDelayed(BootTask, 1500)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Events are matched by exact, case-sensitive key ("Logout" starts with a capital), and keys
     * not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        if (event.key == "login") {
            AppUtils.runWithActivity(this, handler, LoginSyncAction)
        }
        else
        if (event.key == "Logout") {
            // Logout puts back the same default avatar and login label as onCreate.
            Glide.with(toolbar).load(ApiClient.BASE_URL + "/images/default_avatar_big.png").into(avatarView)
            userNameView.setText(R.string.login)
        }
        else
        if (event.key == "user_info_change") {
            refreshUserProfile()
        }
        else
        if (event.key == "ProExpired") {
            // A "ProExpired" event must carry a Long day count, or the cast throws; the dialog
            // cannot be cancelled, so the user must pick get-pro (0) or exit (1).
            val days = event.data as Long
            AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(getString(R.string.expired_days, days))
                .setCancelable(false)
                .setPositiveButton(R.string.get_pro, MainDialogClickListener(0, this))
                .setNegativeButton(R.string.exit, MainDialogClickListener(1, this))
                .show()
        }
        else
        if (event.key == "ThemeChanged") {
            // Recreating reruns onCreate, so setTheme and Color2 take the new values.
            recreate()
        }
        else if (event.key == "ColChanged") {
            recreate()
        }
    }

    /**
     * Builds the header from cached preferences; a profile counts as complete only when
     * "user_name" is non-null and "id" is non-zero.
     */
    fun refreshUserProfile() {
        if (!PreferenceStore.INSTANCE.isLoggedIn()) {
            return
        }

        val userName = PreferenceStore.prefs.getString("user_name", null)
        val avatar = PreferenceStore.prefs.getString("avatar", null)
        val nickName = PreferenceStore.prefs.getString("nick_name", null)
        val gender = PreferenceStore.prefs.getInt("gender", 0)
        val id = PreferenceStore.prefs.getLong("id", 0)
        val user = if (userName != null && id != 0L) UserInfo(id, userName, gender, avatar, nickName) else null

        if (user == null) {
            // The stored profile is incomplete, so load it again in the background
            AppUtils.runWithActivity(this, handler, { AuthRepository.instance.refreshUserInfo() })
            // The header keeps its current text and avatar until this method runs again, for
            // example on a "user_info_change" event.
            return
        }

        userNameView.text = user.displayName

        val request = Glide.with(this).load(user.avatarOrDefault)
        // Applies AppUtils' cross-fade options so the avatar fades in over the default picture.
        request.transition(AppUtils.crossFadeOptions)
        request.into(avatarView)
    }

    /**
     * Inflates the add-feed panel and wraps it in a dialog; the entered text goes to
     * ActivityAddFeed only when it is not blank.
     */
    fun showAddFeedDialog() {
        val view = layoutInflater.inflate(com.sellara.rolly.R.layout.panel_add_feed_url, null, false)
        val uri: EditText = view.findViewById(com.sellara.rolly.R.id.etUrl)
        val clearBtn: TextView = view.findViewById(com.sellara.rolly.R.id.txtClear)
        val pasteBtn: TextView = view.findViewById(com.sellara.rolly.R.id.txtPaste)
        val exploreBtn: TextView = view.findViewById(com.sellara.rolly.R.id.txtRssHub)
        val recommendBtn: TextView = view.findViewById(com.sellara.rolly.R.id.txtCollections)

        // Kind 0 clears the URL field.
        clearBtn.setOnClickListener(HelpLinkClickListener(0, uri))
        pasteBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the first clip item is used; an empty or missing clipboard clears the field
                // instead.
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                val clipData = clipboard?.primaryClip
                if (null != clipData && clipData.itemCount != 0) {
                    val textLine = clipData.getItemAt(0)
                    uri.setText(textLine.text)
                } else {
                    uri.setText(null)
                }
            }
        })

        // Outside a "zh" locale the two help links are hidden with INVISIBLE, which keeps their
        // space in the layout; their listeners are still attached.
        if (resources.configuration.locale.language != "zh") {
            exploreBtn.visibility = View.INVISIBLE
            recommendBtn.visibility = View.INVISIBLE
        }
        exploreBtn.setOnClickListener(HelpLinkClickListener(1, this))

        recommendBtn.setOnClickListener(HelpLinkClickListener(2, this))

        AlertDialog.Builder(this)
            .setTitle(com.sellara.rolly.R.string.add_subscribe)
            .setView(view)
            .setPositiveButton(com.sellara.rolly.R.string.next, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    val url = uri.text
                    // For example, "   " counts as blank and shows the please-input-url snackbar;
                    // either way the dialog closes after the button is pressed.
                    if (null != url && !url.isNullOrBlank()) {
                        startActivity(ActivityAddFeed.companion.createIntent(this@MainActivity, uri.text.toString()))
                    } else {
                        Snackbar.make(toolbar, com.sellara.rolly.R.string.please_input_url, Snackbar.LENGTH_LONG)
                            .show()
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * kind picks the action and the required type of target: an EditText for 0, a MainActivity for
     * 1 and 2. A mismatched target throws on the cast, and any other kind does nothing.
     */
    class HelpLinkClickListener(val kind: Int, val target: Any): View.OnClickListener
    {
        override fun onClick(p0: View?) {
            when (kind) {
                0 -> (target as EditText).setText(null)
                1 -> AppUtils.openUrl(target as MainActivity, "https://docs.rsshub.app/")
                2 -> AppUtils.openUrl(target as MainActivity, "https://collections.example/wiki")
            }
        }
    }

    /**
     * Warns that the file must end in .xml, then opens the system picker with request code 0,
     * which onActivityResult matches.
     */
    fun showImportDialog() {
        AlertDialog.Builder(this)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(com.sellara.rolly.R.string.file_must_end_with_xml)
            .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "text/xml"
                    startActivityForResult(intent, 0)
                }
            }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick returns here without calling super.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 0) {
            if (data == null) {
                return
            }

            try {
                // Each import overwrites the same cache file, so only the latest picked file is
                // kept.
                val file = File(cacheDir, "import.xml")
                // use closes both streams even when copying fails; a null URI ends the method
                // silently, while a null stream throws and is caught below.
                contentResolver.openInputStream(data.data ?: return)!!.use { input -> file.outputStream().use { input.copyTo(it) } }

                if (file.exists())
                {
                    startActivity(ActivityImport.companion.createIntent(this@MainActivity, file))
                }
                else
                {
                    AppUtils.showSnackbarRes(navView, R.string.file_load_fail)
                    return
                }
            } catch (ex: Exception) {
                    // Failures are reported through a posted snackbar on the drawer view instead
                    // of leaving the method.
                    handler.post(object: Runnable {
                        override fun run() {
                            AppUtils.showSnackbarRes(navView, R.string.file_load_fail)
                        }
                    })
            }
        }

        // Reached for other request codes, after a successful import and after a caught exception.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back first closes an open drawer; otherwise "back_to_home" decides between moving the
        // task to the background and the normal finish.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
        } else {
            val resident = ThemeSettings.preferences.getBoolean("back_to_home", false)
                if (resident) {
                    // If the task cannot be moved back, the normal back behaviour still runs.
                    if (!moveTaskToBack(false)) super.onBackPressed()
                } else {
                    super.onBackPressed()
                }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_main, menu)

        // Kept so other code can reach the toolbar menu after it is built.
        this.menu = menu

        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionNightMode -> {
                // Flipping the switch triggers NightModeSwitchListener, so tapping the row acts
                // like tapping the switch.
                nightModeSwitch.isChecked = !nightModeSwitch.isChecked
            }
            R.id.actionExplore -> showAddFeedDialog()
            // The system picker (ACTION_GET_CONTENT) needs no storage permission.
            R.id.actionImport -> showImportDialog()
            R.id.actionHistory -> startActivity(ReadHistoryActivity.companion.createIntent(this@MainActivity))
            R.id.actionPro -> startActivity(ProActivity.Companion.createIntent(this@MainActivity))
            R.id.actionReorganize -> startActivity(ResortActivity.companion.createIntent(this@MainActivity, null, null))
            // Runs CacheClearAction and then ShowDoneSnackbar, both through the activity's
            // handler.
            R.id.actionClearCache -> AppUtils.runWithActivity(this, handler, CacheClearAction.INSTANCE, ShowDoneSnackbar(this))
            R.id.actionSettings -> startActivity(SettingsActivity.companion.createIntent(this@MainActivity))
            R.id.actionAbout -> startActivity(AboutActivity.launcher.createIntent(this@MainActivity))
        }
        // Returns true for every item, including ids not listed above.
        return true
    }

    /**
     * Only explore and manage-group are handled here; every other toolbar item falls through to
     * the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionExplore -> {
                showAddFeedDialog()
                return true
            }
            R.id.actionManageGroup -> {
                startActivity(NorteTecActivity.companion.createIntent(this))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
