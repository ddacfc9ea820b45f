/*
 * Builds the settings screen from a preferences XML resource and wires each entry to a listener
 * that updates its summary, stores an option, opens a dialog or activity, or starts background
 * work. Slow work, such as clearing caches, reading the version source, listing fonts and writing
 * the export, runs on a cached thread pool or through AppUtils.runWithFragment. Results come back
 * to the UI through the shared mainHandler. The listener classes take an integer kind that selects
 * their behaviour, so the kind numbers passed in onCreatePreferences must match their when
 * branches. hasUpdate and fontNames are fragment state that later clicks read.
 */
package app.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.repository.OptionsRepository
import app.ui.helper.AppUtils
import app.ui.helper.ThemeSettings
import com.sellara.rolly.App
import com.sellara.rolly.R
import com.sellara.rolly.dto.Event
import com.sellara.rolly.dto.TextSize
import com.sellara.rolly.ui.about.AboutActivity
import com.sellara.rolly.ui.clean.CleanupDataActivity
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.Executors
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * An unbounded cached pool shared by the cache cleanup and the update check; it creates
     * threads on demand.
     */
    private val executor = Executors.newCachedThreadPool()
    private val versionSource = OptionsRepository.INSTANCE
    /**
     * Handler() with no looper argument binds to the looper of the thread that creates the
     * fragment, so background tasks post their UI work through it to that thread.
     */
    private val mainHandler = Handler()
    /**
     * Set only when a version check reports a newer version; once true, the next click on the
     * version entry opens the store instead of checking again.
     */
    private var hasUpdate = false
    lateinit var fontPreference: Preference
    /**
     * Read by the font picker; while it is null, a click on the font entry returns without showing
     * a dialog.
     */
    @JvmField var fontNames: Array<String>? = null
    private var cache: HashMap<Any, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts loading fonts as soon as the fragment is created, handing runWithFragment a
        // supplier and a callback that both wrap this fragment, plus mainHandler.
        AppUtils.runWithFragment(
            this,
            mainHandler,
            FontListSupplier(this),
            FontListCallback(this)
        )
    }

    @SuppressLint("InflateParams")
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before any findPreference call, since every lookup below reads from the
        // hierarchy this inflates.
        setPreferencesFromResource(R.xml.preferences, rootKey)

        // clear cache
        val clearCache = findPreference<Preference>("clear_cache") as Preference
        clearCache.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The cleanup runs on the thread pool; only the Snackbar is posted back to the main
            // thread, and skipped once the screen's view is gone.
            executor.execute {
                // Clears the image library's disk cache and then deletes orphaned articles, in
                // that order, on the pool thread; Glide's clearDiskCache must not run on the main
                // thread.
                com.bumptech.glide.Glide.get(App.instance).clearDiskCache()
                val articleDao = App.database.articleDao()
                articleDao.deleteOrphans()
                mainHandler.post { ->
                    val view = view ?: return@post
                    Snackbar.make(view, getString(R.string.done), Snackbar.LENGTH_SHORT).show()
                }
            }
            // Reports the click as handled at once, before the cleanup has finished.
            true
        }

        // text size
        val textSize = findPreference<Preference>("list_text_size") as ListPreference
        // ListPreference stores its value as a string, so it is parsed to an Int before
        // TextSize.name maps it to a label.
        textSize.summary = TextSize.name(textSize.value.toInt())
        textSize.onPreferenceChangeListener = TextSizeChangeListener(textSize)

        // version info
        val currentVersion = findPreference<Preference>("check_update") as Preference
        // The version text is fixed here, and UpdateResultRunnable compares against the same
        // number, 37.0.
        currentVersion.summary = getString(R.string.current_ver) + " v 37.0"
        currentVersion.onPreferenceClickListener = CheckUpdateClickListener(this, currentVersion)

        // evaluate
        val evaluate = findPreference<Preference>("evaluate")!!
        evaluate.onPreferenceClickListener = EvaluateClickListener

        // about
        val about = findPreference<Preference>("about")!!
        // Kind 3 makes the listener read its target as a Preference and start the about activity
        // from that preference's context.
        about.onPreferenceClickListener = MultiClickListener(3, about)

        // theme
        val theme = findPreference<Preference>("theme")!!
        // The summary comes from ThemeSettings.preferences rather than from the preference's own
        // value; "cyan" is used when no theme is saved.
        val themeName = ThemeSettings.preferences.getString("theme", "cyan")
        theme.summary = themeDisplayName(themeName!!)
        // Kind 0 selects the theme branch of OptionChangeListener; kinds 1 and 2 below select the
        // grid and swipe-back branches.
        theme.onPreferenceChangeListener = OptionChangeListener(0, this, theme)

        // grid mode
        val gridMode = findPreference<Preference>("col")!!
        val col = ThemeSettings.preferences.getString("col", "0")!!
        // The saved column setting is a numeric string. For example, "-2" gives the list label,
        // while "0" or any unlisted number gives the loose-grid label.
        gridMode.summary = gridModeLabel(col.toInt())
        gridMode.onPreferenceChangeListener = OptionChangeListener(1, this, gridMode)

        // swipe back mode
        val swipeBackMode = findPreference<Preference>("swipeBackMode")!!
        val mode = ThemeSettings.preferences.getString("swipeBackMode", "4")!!
        // Defaults to "4" when unset, which swipeBackModeLabel maps to its last named label.
        swipeBackMode.summary = swipeBackModeLabel(mode.toInt())
        swipeBackMode.onPreferenceChangeListener = OptionChangeListener(2, this, swipeBackMode)


        // Kind 4 opens the reading-settings dialog.
        findPreference<Preference>("read_settings")!!.onPreferenceClickListener = MultiClickListener(4, this)

        // Changes to this entry are broadcast on the default EventBus, so subscribers elsewhere
        // learn of them without a reference to this fragment.
        findPreference<Preference>("show_feed_desc")!!.onPreferenceChangeListener = ShowFeedDescChangeListener

        // Kind 0 starts the cleanup activity.
        findPreference<Preference>("cleanup")!!.onPreferenceClickListener = MultiClickListener(0, this)

        // Kept in a field so code outside this method can reach the font entry; its summary starts
        // as the saved font name, or "default" when unset.
        fontPreference = findPreference<Preference>("font")!!
        val fontName = ThemeSettings.preferences.getString("font", "default")!!
        fontPreference.summary = fontName
        fontPreference.onPreferenceClickListener = MultiClickListener(1, this)


        // Kind 2 shows a confirmation dialog before any export happens.
        findPreference<Preference>("export_opml")!!.onPreferenceClickListener = MultiClickListener(2, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Copies the nullable property to a local, so the null check and clear act on the same
        // reference.
        val map = cache
        map?.clear()
    }

    /**
     * Maps modes 0 to 4 to fixed labels and any other value to the same label as 0, then appends
     * one fixed suffix to every result.
     */
    private fun swipeBackModeLabel(mode: Int): String {
        val m = when (mode) {
            0 -> "关闭"
            1 -> "类似QQ"
            2 -> "类似微信"
            3 -> "类似小米"
            4 -> "常见方式"
            else -> "关闭"
        }
        return StringBuilder().append(m).append("(重启生效)").toString()
    }

    /**
     * Only -1 and -2 pick distinct strings; 0 and every other value fall through to the loose-grid
     * string.
     */
    private fun gridModeLabel(mode: Int): String {
        return when (mode) {
            // compact grid
            -1 -> resources.getString(R.string.compact_grid)
            // list
            -2 -> resources.getString(R.string.list)
            0 -> resources.getString(R.string.loosely_grid)
            else -> resources.getString(R.string.loosely_grid)
        }
    }

    /**
     * Finds the stored value's position in the entry-values array and returns the entry at that
     * same position. This requires themeName to be one of the values, and both arrays to be kept
     * in the same order.
     */
    private fun themeDisplayName(themeName: String): String {
        val entryValues = resources.getStringArray(R.array.pref_entry_values_theme)
        // index of
        val index = entryValues.indexOf(themeName)
        return resources.getStringArray(R.array.pref_entries_theme)[index]
    }

    /**
     * Sets the summary from the incoming value before the preference stores it; returning true
     * lets the change be saved.
     */
    private class TextSizeChangeListener(private val listPreference: ListPreference) : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            listPreference.summary = TextSize.name(newValue.toString().toInt())
            return true
        }
    }

    /**
     * target is the fragment and summaryTarget the preference whose summary is refreshed. Both are
     * typed Any and cast inside each branch.
     */
    private class OptionChangeListener(private val kind: Int, private val target: Any, private val summaryTarget: Any) : Preference.OnPreferenceChangeListener {

        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            when (kind) {
                0 -> {
                    // The theme-changed runnable is posted with a 200 ms delay only when night
                    // mode is off; in night mode, only the summary changes.
                    val dark = ThemeSettings.preferences.getBoolean("night_mode", false)
                    if (!dark) {
                        val fragment = target as SettingsFragment
                        fragment.mainHandler.postDelayed(ThemeChangedPoster.INSTANCE, 200)
                    }
                    (summaryTarget as Preference).setSummary((target as SettingsFragment).themeDisplayName(newValue.toString()))
                }
                1 -> {
                    val fragment = target as SettingsFragment
                    // Grid changes always post ColChangedPoster.INSTANCE with the same 200 ms
                    // delay before updating the summary.
                    fragment.mainHandler.postDelayed(ColChangedPoster.INSTANCE, 200)
                    (summaryTarget as Preference).setSummary(fragment.gridModeLabel(newValue.toString().toInt()))
                }
                2 -> {
                    val col = newValue.toString().toInt()
                    // Saves the mode here and reads it back for the label. For example, newValue
                    // "2" is stored as "2" and labelled with mode 2. Returning true also lets the
                    // preference persist the value.
                    ThemeSettings.preferences.edit().putString("swipeBackMode", col.toString()).apply()
                    val modeLabel: String
                    val fragment = target as SettingsFragment
                    val mode = ThemeSettings.preferences.getString("swipeBackMode", "4")!!
                    modeLabel = fragment.swipeBackModeLabel(mode.toInt())
                    (summaryTarget as Preference).setSummary(modeLabel)
                }
                else -> {
                    throw NullPointerException()
                }
            }
            return true
        }
    }

    /**
     * One click listener serves five entries. kind picks the action and the expected type of
     * target: a Fragment for 0, a SettingsFragment for 1, 2 and 4, and a Preference for 3.
     */
    private class MultiClickListener(private val kind: Int, private val target: Any) : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            when (kind) {
                0 -> {
                    val fragment = target as Fragment
                    fragment.startActivity(CleanupDataActivity.companion.createIntent(fragment.context))
                }
                1 -> {
                    val fragment = target as SettingsFragment

                    val fontNames = fragment.fontNames ?: return true
                    val fontName = ThemeSettings.preferences.getString("font", "default")
                    // A saved name that is absent from fontNames gives -1, which becomes 0 so the
                    // first item is preselected, and the stored choice is reset to "default".
                    var index = fontNames.indexOf(fontName!!)
                    if (index == -1) {
                        index = 0
                        ThemeSettings.preferences.edit().putString("font", "default").apply()
                    }
                    // The choice listener receives the same array the dialog shows, so a selected
                    // index maps straight into fontNames.
                    AlertDialog.Builder(fragment.context!!)
                        .setSingleChoiceItems(fontNames, index, FontChoiceListener(fragment, fontNames))
                        .setTitle(R.string.choose_font)
                        .setNeutralButton(R.string.help, FontHelpListener(fragment))
                        .show()
                }
                2 -> {
                    val fragment = target as SettingsFragment
                    fragment.showExportConfirm()
                }
                3 -> {
                    (target as Preference).context.startActivity(AboutActivity.launcher.createIntent((target as Preference).context))
                }
                4 -> {
                    val fragment = target as SettingsFragment
                    // Inflated with a null parent because the dialog supplies its own container;
                    // this is why the method carries the InflateParams suppression.
                    val panel = fragment.layoutInflater.inflate(R.layout.panel_read_settings, null)
                    // The reset button's listener gets this panel object, so it acts on the same
                    // inflated view the dialog shows.
                    val settingsPanel = TextSettingsPanel(panel, null, null, null, null, null)
                    AlertDialog.Builder(fragment.context!!)
                        .setView(panel)
                        .setTitle(R.string.read_settings)
                        .setPositiveButton(R.string.done, NoOpClickListener.INSTANCE)
                        .setNeutralButton(R.string.reset, ResetClickListener(settingsPanel))
                        .create().show()
                }
                else -> {
                    throw NullPointerException()
                }
            }
            return true
        }
    }

    private fun showExportConfirm() {
        // The negative button has no listener, so cancel only dismisses the dialog; only the
        // positive button's listener can continue to the export.
        AlertDialog.Builder(context!!)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(R.string.export_hint)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, ExportOpmlClickListener(this))
            .show()
    }

    /**
     * Hands writeOpml and a result callback to AppUtils.runWithFragment with mainHandler; the
     * callback picks the success or failure message from the Boolean it receives.
     */
    fun exportOpml() {
        val fragment = this
        AppUtils.runWithFragment<Boolean>(
            fragment,
            mainHandler,
            { writeOpml() },
            { result: Boolean? ->
                val b = result!!
                // Uses context!!, so the fragment is expected to still be attached when the result
                // arrives.
                val context = fragment.context!!
                AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(if (b) R.string.export_done else R.string.export_fail)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            })
    }

    /**
     * Builds an OPML 1.0 DOM with one outline per stored feed and writes it to a fixed file in the
     * external storage root. Any exception, whether from the DAO, the DOM or the write, is
     * swallowed and reported as false; true is returned only after transform completes.
     */
    private fun writeOpml(): Boolean {
        try {
            val feedDao = App.database.feedDao()
            val feeds = feedDao.all

            val docBuilderFactory = DocumentBuilderFactory.newInstance()
            val docBuilder = docBuilderFactory.newDocumentBuilder()
            val document = docBuilder.newDocument()
            document.xmlVersion = "1.0"

            val opml = document.createElement("opml")
            opml.setAttribute("version", "1.0")
            val head = document.createElement("head")
            val body = document.createElement("body")
            val title = document.createElement("title")
            title.textContent = "rolly rss export"
            head.appendChild(title)
            opml.appendChild(head)
            opml.appendChild(body)
            document.appendChild(opml)

            // An empty feed list still yields a complete document with an empty body.
            for (feed in feeds) {
                val outline = document.createElement("outline")
                outline.setAttribute("type", "rss")
                // The regex matches whole runs, so each run of characters outside the XML range
                // becomes one '?'. For example, "A" followed by two control characters and then
                // "B" becomes "A?B".
                outline.setAttribute("text", INVALID_XML_REGEX.replace(feed.name, "?"))
                outline.setAttribute("title", INVALID_XML_REGEX.replace(feed.name, "?"))
                // The feed id is written as the feed URL.
                outline.setAttribute("xmlUrl", INVALID_XML_REGEX.replace(feed.id, "?"))
                // A null description or icon becomes an empty attribute rather than being left
                // out.
                outline.setAttribute("desc", if (feed.desc == null) "" else INVALID_XML_REGEX.replace(feed.desc!!, "?"))
                outline.setAttribute("icon", if (feed.icon == null) "" else INVALID_XML_REGEX.replace(feed.icon!!, "?"))
                outline.setAttribute("iconType", feed.iconType.toString())
                outline.setAttribute("color", feed.color)

                body.appendChild(outline)
            }
            val dir = Environment.getExternalStorageDirectory()
            val file = File(dir, "rolly_export.xml")
            // Deleted first, so nothing of an earlier export remains alongside the new output.
            if (file.exists()) {
                file.delete()
            }
            // write document
            val transformer = TransformerFactory.newInstance().newTransformer()
            transformer.transform(DOMSource(document), StreamResult(file))
            return true
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * Returns the base names of .ttf files in the fonts folder on external storage. A missing,
     * unlistable or empty folder gives an empty list. The suffix check is case-sensitive, so
     * ".TTF" files are skipped.
     */
    fun listFontFiles(): ArrayList<String> {
        val dir = Environment.getExternalStorageDirectory()
        val fontsDir = File(dir.absolutePath + "/fonts")
        if (!fontsDir.exists()) {
            return java.util.ArrayList(1)
        }
        val files = fontsDir.listFiles() ?: return java.util.ArrayList(1)
        if (files.isEmpty()) {
            return java.util.ArrayList(1)
        }

        val names = java.util.ArrayList<String>(files.size)
        for (file in files) {
            var name = file.name
            if (name.endsWith(".ttf")) {
                // Cuts at the first dot, so "My.Font.ttf" becomes "My".
                val index = name.indexOf(".")
                if (index != -1) {
                    name = name.substring(0, index)
                }
                names.add(name)
            }
        }

        return names
    }

    /**
     * Runs on the pool: it reads versionSource.defaultSize there and posts the outcome to
     * mainHandler, so the summary is changed only on the handler's thread.
     */
    private class UpdateCheckTask( val clickListener: CheckUpdateClickListener)  : Runnable{
        class UpdateResultRunnable( val task: UpdateCheckTask,  private val version: Float?) : Runnable{
            override fun run() {
                // Null means the check failed, and a value at or below 37.0 means the app is
                // current. Anything higher, such as 37.5, sets hasUpdate and is formatted into the
                // new-version text.
                if (version == null) {
                    task.clickListener.preference.setSummary("检查更新失败")
                } else {
                    if (version <= 37.0f) {
                        task.clickListener.preference.setSummary(R.string.current_is_last)
                    } else {
                        task.clickListener.fragment.hasUpdate = true
                        task.clickListener.preference.setSummary(String.format(task.clickListener.fragment.getString(R.string.new_version_desc), version))
                    }
                }
            }
        }

        override fun run() {
            val version = clickListener.fragment.versionSource.defaultSize
            clickListener.fragment.mainHandler.post(UpdateResultRunnable(this, version))
        }
    }

    /**
     * The preference passed to the constructor is kept as a property and reached through
     * this.preference; it is separate from the clicked preference that onPreferenceClick receives.
     */
    private class CheckUpdateClickListener(val fragment: SettingsFragment, val preference:Preference) : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            // After a check has found a newer version, a click goes straight to the store page.
            if (fragment.hasUpdate) {
                openMarket("com.sellara.rolly", "")
                return true
            }

            // Shows the checking text before the task is queued; the posted result then replaces
            // it.
            this.preference.setSummary(fragment.getString(R.string.checking_update))
            fragment.executor.execute(UpdateCheckTask(this))

            return true
        }
    }

    private object EvaluateClickListener : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            // An empty store string skips setPackage, so any app that handles market links may
            // open the page.
            openMarket("com.sellara.rolly", "")
            return true
        }
    }

    companion object {
        /**
         * Matches runs of characters outside the XML 1.0 Char ranges; writeOpml replaces each run
         * before setting attributes.
         */
        private val INVALID_XML_REGEX = "[^\\u0009\\u000A\\u000D\\u0020-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]+".toRegex()

        /** Opens pkg's page in the app store; a non-empty store names the store app to use. */
        fun openMarket(pkg: String, store: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
            if (store.isNotEmpty()) intent.setPackage(store)
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            App.instance.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private object ShowFeedDescChangeListener : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            // newValue is cast to Boolean, so this listener suits only a two-state preference.
            EventBus.getDefault().post(Event("ShowFeedDescChanged", newValue as Boolean))
            return true
        }
    }
}
