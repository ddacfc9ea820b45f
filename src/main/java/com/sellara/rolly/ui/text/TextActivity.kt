/*
 * Hosts the reader screen for one article. onCreate reads the article from the launch intent and
 * picks accent, background and text colors by night mode. It then adds a TextFragment, which
 * serves as the ReaderActionListener for later reader actions, and calls the subclass hooks in a
 * fixed order. Selected text is stored in selectedText through onTextSelected. A dictionary item
 * added during action mode passes that text to showDictionary, which looks up the first word in
 * the background and shows the result in a bottom sheet.
 */
package com.sellara.rolly.ui.text

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.ActionMode
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.ui.helper.AppUtils
import app.ui.helper.ThemeSettings
import app.data.model.ArticleBrief
import app.repository.PreferenceStore
import app.reader.ui.DictionaryLookup
import app.reader.ui.ReaderActionListener
import app.reader.ui.ReaderView
import app.reader.ui.TextFragment
import app.reader.ui.TranslationResultHandler
import app.translate.TranslationView
import com.sellara.rolly.App
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2
import com.sellara.rolly.ui.login.pro.ProActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import java.util.concurrent.ExecutorService

abstract class TextActivity : AppCompatActivity(), ReaderView {

    companion object {

        /**
         * Returns early when the selection is null or blank or holds no word. Otherwise the empty
         * bottom sheet is shown first, and DictionaryLookup runs on the shared App executor.
         * TranslationResultHandler then delivers the result through the activity's handler into
         * the sheet's TranslationView.
         */
        fun showDictionary(activity: TextActivity) {
            val text = activity.selectedText
            if (text == null || text.isBlank()) return
            // Matches one word character followed by up to 29 word characters or hyphens, so a
            // lookup is at most 30 characters long; for the selection "  well-known fact" the
            // first match is "well-known".
            val regex = "\\w[\\w-]{0,29}"
            val wordhave = Regex(regex).find(activity.selectedText!!)?.value
            if (wordhave == null || wordhave.isBlank()) return
            val mBottomSheetDialogCollection = BottomSheetDialog(activity)
            val view = activity.layoutInflater.inflate(R.layout.dic, null)
            val mCurrentCollectionView = TranslationView(view)
            mBottomSheetDialogCollection.setContentView(view)
            mBottomSheetDialogCollection.show()

            AppUtils.runInBackground(
                App.executor.value as ExecutorService,
                activity.handler,
                 DictionaryLookup(wordhave),
                 TranslationResultHandler(activity, mCurrentCollectionView)
            )
        }

        /**
         * Always targets TextToolbarActivity; onCreate reads back only the "Article" extra, while
         * the possibly null list is stored under "Next".
         */
        fun createIntent(context: Context, article: ArticleBrief, list: ArrayList<ArticleBrief>?): Intent {
            val intent = Intent(
                context,
                TextToolbarActivity::class.java
            )
            intent.putExtra("Article", article)
            intent.putExtra("Next", list)
            return intent
        }
    }

    /**
     * Filled through onTextSelected and read by showDictionary.
     */
    var selectedText: String? = null

    /**
     * Assigned in onCreate to the TextFragment added to the container, so it can be used only
     * after onCreate has reached that point.
     */
    lateinit var listener: ReaderActionListener
    lateinit var article: ArticleBrief

    /**
     * color is the accent used for the bars and bgColor is the page background; onCreate chooses
     * both and passes them to the fragment.
     */
    lateinit var color: Color2
    lateinit var bgColor: Color2
    private lateinit var textColor: Color2

    lateinit var rootContainer: View

    abstract fun applyColors(bgColor: Color2)

    abstract val layoutId: Int

    abstract fun setupToolbar()

    abstract fun setupViews()

    abstract fun setupActionBar()

    override fun onTextSelected(selectedText: String?) {
        this.selectedText = selectedText
    }

    /**
     * This and the dictionary preference below are read once, when the activity is constructed, so
     * a changed preference only affects a newly created activity.
     */
    private val nightMode = ThemeSettings.preferences.getBoolean("night_mode", false)

    private val useDefaultDictionary = ThemeSettings.preferences.getBoolean("use_def_dic", true)

    /**
     * Passed to AppUtils.runInBackground by showDictionary to deliver the lookup result.
     */
    private val handler = Handler()

    /**
     * Adds a dictionary item to the selection menu only when the device language is "zh" and the
     * use_def_dic preference is on, which it is by default.
     */
    override fun onActionModeStarted(mode: ActionMode) {
        val lang = resources.configuration.locale.language
        if (lang != "zh") {
            // don't apply for other languages
            return
        }

        if (useDefaultDictionary) {
            // Asks the listener to request the current selection; showDictionary later reads it
            // from selectedText.
            listener.requestSelectedText()
            mode.menu.add(resources.getString(R.string.dictionary)).setOnMenuItemClickListener {
                showDictionary(this)
                // Closes the selection mode once the sheet is open; returning true marks the click
                // as handled.
                mode.finish()
                true
            }
        }
        super.onActionModeStarted(mode)
    }


    /**
     * Lets the fragment run onFinish before the activity closes, in place of the default back
     * handling.
     */
    override fun onBackPressed() {
        listener.onFinish()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an article extra the activity closes at once, before any lateinit field is set.
        val article = intent.getSerializableExtra("Article") as ArticleBrief?
        val text = if (article != null) {
            this.article = article
            article
        } else null
        if (text == null) {
            finish()
            return
        }

        setContentView(layoutId)

        // Night mode uses the theme color, the background color resource and light grey text. Day
        // mode uses the article's own color, which must be non-null, the saved text_bg_color
        // preference (white by default) and dark grey text.
        if (nightMode) {
            color = Color2(AppUtils.getThemeColor(this))
            bgColor = Color2(resources.getColor(R.color.background))
            textColor = Color2("#B7B7B7")
        } else {
            color = Color2(this.article.color!!)
            bgColor = Color2(
                ThemeSettings.preferences.getInt(
                    "text_bg_color",
                    Color.parseColor("#FFFFFF")
                )
            )
            textColor = Color2("#3b3b3b")
        }
        listener = TextFragment.Companion.newInstance(this.article, color, bgColor, textColor)

        // commitNow attaches the fragment synchronously, so it exists before the hooks below run.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.container,
                listener as Fragment,
                "ITextFragment"
            )
            .commitNow()

        // Must run before applyColors and setupActionBar, because TextToolbarActivity assigns its
        // toolbar here and uses it in those later hooks.
        setupToolbar()

        rootContainer = findViewById(R.id.rootContainer)

        applyColors(bgColor)
        rootContainer.setBackgroundColor(bgColor.color)

        setupViews()
        setupActionBar()

        // Locks the screen to the orientation it had at creation, so rotating the device no longer
        // changes the layout.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        AppUtils.logEvent("text", this.article.feedId)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Skips all handling when getDaysLeft is non-null and zero or more; for example, 0 days
        // left returns here, while null or -1 continues.
        if (PreferenceStore.INSTANCE.getDaysLeft() != null && PreferenceStore.INSTANCE.getDaysLeft()!! > -1) {
            return
        }

        Log.e("xxxxxxxxxxx","onRequestPermissionsResult")

        // Only request code 0 is handled; any other code does nothing.
        when (requestCode) {
            0 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("xxxxxxxxxxx","获得授权")

                    AppUtils.logEvent(
                        "grant",
                        "success"
                    )
                } else {
                    // The snackbar stays until dismissed. Its action opens a dialog explaining the
                    // request, with buttons for the pro screen, cancel, and the system details
                    // page for this package.
                    Snackbar.make(rootContainer, "没有获得授权", Snackbar.LENGTH_INDEFINITE).setAction(
                        R.string.what_is_this,
                        View.OnClickListener {
                            AlertDialog.Builder(
                                this@TextActivity
                            )
                                .setTitle(R.string.what_is_this)
                                .setMessage(getString(R.string.ad_explains))
                                .setPositiveButton(R.string.get_pro) { _, _ ->
                                    startActivity(
                                        ProActivity.Companion.createIntent(
                                            this@TextActivity
                                        )
                                    )
                                }
                                .setNegativeButton(android.R.string.cancel, null)
                                .setNeutralButton(R.string.go_to_settings) { _, _ ->
                                    val packageURI: Uri = Uri.parse("package:$packageName")
                                    val intent =
                                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                                    startActivity(intent)
                                }
                                .show()
                        }).show()
                    Log.e("xxxxxxxxxxx","没有获得授权")
                    AppUtils.logEvent(
                        "grant",
                        "fail"
                    )
                }
                return
            }
        }
    }
}
