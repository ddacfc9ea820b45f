/*
 * Provides the shared add/edit form for an RSS feed entry. It inflates the layout, binds each
 * widget to a field, attaches listeners, schedules loading of the groups, and then defers to the
 * subclass hooks. resolveRss does its network work on the shared executor. It looks up a template
 * for the URL and then calls parseRss, which downloads the feed, detects its declared encoding and
 * parses it with Rome. The form updates are posted back to the main thread through handler. The
 * groups list and the group spinner share one order, so a spinner position is also an index into
 * groups.
 */
package app.card.edit

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.repository.GroupRepository
import app.ui.helper.ApiClient
import app.ui.helper.AppUtils
import app.ui.helper.ThemeSettings
import com.bumptech.glide.Glide
import com.sellara.rolly.App
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2
import com.sellara.rolly.dto.RssTemplate
import com.sellara.rolly.dto.StringVm
import com.sellara.rolly.entity.Group
import com.google.android.material.snackbar.Snackbar
import com.rometools.rome.io.ParsingFeedException
import com.rometools.rome.io.SyndFeedInput
import com.rometools.rome.io.XmlReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.ActionClickListener

/**
 * Subclasses supply readiness, extra view setup, data binding, auto-resolve and done handling. The
 * listener objects receive this fragment and work through its non-private members.
 */
abstract class EditFeedFragment : Fragment() {

    /**
     * Every lateinit view is assigned in onCreateView, but only when isReady returns true. If
     * isReady fails, reading any of them throws UninitializedPropertyAccessException.
     */
    private lateinit var etName: EditText
    private lateinit var etRssAddr: EditText
    private lateinit var etDesc: EditText
    protected lateinit var cardColor: CardView
    protected lateinit var txtColor: TextView
    protected lateinit var spinnerIcon: Spinner
    private lateinit var spinnerGroup: Spinner
    private lateinit var etIconText: EditText
    protected lateinit var imgIcon: ImageView
    protected lateinit var txtIcon: TextView
    private lateinit var etIconUrl: EditText
    private lateinit var txtReResolveRss: TextView
    private lateinit var txtDone: TextView
    protected lateinit var linearLayout: LinearLayout
    private lateinit var imgClearColor: ImageView
    private lateinit var switchOpenBrowser: Switch
    private lateinit var switchShowThumb: Switch
    private lateinit var switchTrimUrl: Switch
    private lateinit var switchShowOriginLink: Switch
    private lateinit var switchOptimize: Switch
    private lateinit var switchTrimHash: Switch
    protected lateinit var txtView: TextView
    protected lateinit var txtHowToGetIcon: TextView
    private lateinit var txtAdd: TextView

    /**
     * Holds the theme color, assigned in onCreateView after the readiness check.
     */
    lateinit var defaultColor: Color2

    /**
     * These read-only accessors expose the private views to subclasses; rssAddrInput is the only
     * public one.
     */
    protected val nameInput: EditText get() = etName
    val rssAddrInput: EditText get() = etRssAddr
    protected val descInput: EditText get() = etDesc
    protected val groupSpinner: Spinner get() = spinnerGroup
    protected val iconTextInput: EditText get() = etIconText
    protected val iconImageView: ImageView get() = imgIcon
    protected val iconTextView: TextView get() = txtIcon
    protected val iconUrlInput: EditText get() = etIconUrl
    protected val doneView: TextView get() = txtDone
    protected val openBrowserSwitch: Switch get() = switchOpenBrowser
    protected val showThumbSwitch: Switch get() = switchShowThumb
    protected val trimUrlSwitch: Switch get() = switchTrimUrl
    protected val showOriginLinkSwitch: Switch get() = switchShowOriginLink
    protected val optimizeSwitch: Switch get() = switchOptimize
    protected val trimHashSwitch: Switch get() = switchTrimHash

    /**
     * Each position matches the spinner adapter's item order. The 100 is only the initial
     * capacity, not a limit.
     */
    @JvmField protected val groups = ArrayList<Group>(100)

    /**
     * The no-argument Handler binds to the Looper of the constructing thread. Posts from executor
     * tasks rely on that thread being the main thread.
     */
    protected val handler = Handler()
    /**
     * The shared application executor is cast here, so its backing value must be an
     * ExecutorService or construction fails.
     */
    private val executor: ExecutorService = App.executor.value as ExecutorService

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The layout is inflated before the readiness check, so a view is returned even when the
        // host is being finished.
        val v = inflater.inflate(R.layout.fragment_edit_add_feed, container, false)
        // When not ready, the host activity finishes and no field is bound, listener attached or
        // data loaded.
        if (!isReady()) {
            activity?.finish()
            return v
        }
        defaultColor = Color2(AppUtils.getThemeColor(context))
        etName = v.findViewById(R.id.name)
        etRssAddr = v.findViewById(R.id.rssAddr)
        etDesc = v.findViewById(R.id.desc)
        cardColor = v.findViewById(R.id.colorCard)
        txtColor = v.findViewById(R.id.colorText)
        spinnerIcon = v.findViewById(R.id.spinnerIcon)
        spinnerGroup = v.findViewById(R.id.spinnerGroup)
        etIconText = v.findViewById(R.id.txtIcon)
        imgIcon = v.findViewById(R.id.imgIcon)
        val cardIcon: CardView = v.findViewById(R.id.cardIcon)
        txtIcon = v.findViewById(R.id.iconTextWord)
        etIconUrl = v.findViewById(R.id.etIconUrl)
        txtReResolveRss = v.findViewById(R.id.txtReResolveRss)
        txtDone = v.findViewById(R.id.txtDone)
        linearLayout = v.findViewById(R.id.linearLayout)
        val scrollView: ScrollView = v.findViewById(R.id.scrollView)
        imgClearColor = v.findViewById(R.id.imgClearColor)
        switchOpenBrowser = v.findViewById(R.id.switchOpenBrowser)
        switchShowThumb = v.findViewById(R.id.switchShowThumb)
        switchTrimUrl = v.findViewById(R.id.switchTrimUrl)
        switchShowOriginLink = v.findViewById(R.id.switchShowOriginLink)
        switchOptimize = v.findViewById(R.id.switchOptimize)
        switchTrimHash = v.findViewById(R.id.switchTrimHash)
        txtView = v.findViewById(R.id.txtView)
        txtHowToGetIcon = v.findViewById(R.id.txtHowToGetIcon)
        txtAdd = v.findViewById(R.id.txtAdd)

        // Runs after every field is bound and before listeners exist, so subclasses can adjust
        // widgets without triggering callbacks.
        initViews()

        //region widget
        txtView.setOnClickListener(ActionClickListener(1, this))
        cardColor.setOnClickListener(ColorPickerClickListener(this))
        // Stays hidden until showIconType picks the text icon mode.
        etIconText.visibility = View.INVISIBLE
        spinnerIcon.onItemSelectedListener = SpinnerSelectListener(this)
        etIconText.addTextChangedListener(ColorTextWatcher(this))
        txtReResolveRss.setOnClickListener(ActionClickListener(2, this))
        imgClearColor.setOnClickListener(ActionClickListener(3, this))
        etIconUrl.addTextChangedListener(InputTextWatcher(this))
        txtDone.setOnClickListener(DoneClickListener(this))
        txtHowToGetIcon.setOnClickListener(ActionClickListener(4, this))
        txtAdd.setOnClickListener(ActionClickListener(0, this))
        //endregion

        //region data
        AppUtils.runWithFragment(
            this, handler,
            LoadGroupsLambda(this),
            SpinnerAdapterLambda(this)
        )
        // bindData runs right after the group load is handed to runWithFragment. Whether groups is
        // filled by then depends on that helper.
        bindData()
        // Lets a subclass start resolving the feed immediately, for example when a URL is already
        // present.
        if (shouldAutoResolve()) {
            resolveRss()
        }
        //endregion
        return v
    }

    protected abstract fun initViews()

    /**
     * Does nothing without a context. A blank entry is ignored, and any other text is passed to
     * saveGroup.
     */
    @SuppressLint("InflateParams")
    fun addGroupDialog(context: Context?) {
        if (context == null) return
        val v2 = LayoutInflater.from(context).inflate(R.layout.simple_edit_text, null)
        val et: EditText = v2.findViewById(R.id.et)
        AlertDialog.Builder(context)
            .setView(v2)
            .setTitle(R.string.group)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (et.text.isNullOrBlank()) return@setPositiveButton
                saveGroup(et.text.toString())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The first lambda creates the group. On success it reloads every group from the database and
     * rebuilds the list with a placeholder at index 0 (id -1, the no-group label). The second
     * lambda gets the success flag, then either rebuilds the spinner and selects the new group or
     * offers a retry.
     */
    fun saveGroup(it: String) {
        AppUtils.runWithFragment(this, handler, {
            val success = GroupRepository.INSTANCE.createGroup(it)
            if (success) {
                val allGroups = App.database.groupDao().getAll()
                groups.clear()
                val noGroup: String = getString(R.string.no_group)
                groups.add(Group(-1, noGroup, -1))
                groups.addAll(allGroups)
            }
            return@runWithFragment success
        }, { success ->
            if (success) {
                // context!! throws if the fragment is detached by the time the result lambda runs.
                groupSpinner.adapter = ArrayAdapter(
                    context!!,
                    android.R.layout.simple_spinner_dropdown_item,
                    groups.map { g -> g.name })
                // Selection matches by name, so with duplicate names the first one wins. For
                // example, if the database returns [A, B], the list becomes [no group, A, B], and
                // saving "B" selects position 2.
                val group = groups.find { g -> g.name == it }
                if (group != null) {
                    spinnerGroup.setSelection(groups.indexOf(group))
                }
            } else {
                // etIconText only serves as the anchor view the Snackbar uses to find its parent.
                Snackbar.make(etIconText, R.string.save_failed, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, SaveGroupRetryListener(this, it))
                    .show()
            }
        })
    }

    /**
     * The type codes match the spinnerIcon positions used elsewhere: 0 is the default logo, 1 a
     * URL and 2 a text icon. Any other value leaves visibility unchanged. In mode 2 the image is
     * INVISIBLE rather than GONE, so it still takes its layout space.
     */
    protected fun showIconType(type: Int) { // 0, 1, 2
        when (type) {
            0 -> { // default logo
                etIconUrl.visibility = View.GONE
                etIconText.visibility = View.GONE
                imgIcon.visibility = View.VISIBLE
                txtIcon.visibility = View.GONE
            }
            1 -> { // url
                etIconUrl.visibility = View.VISIBLE
                etIconText.visibility = View.GONE
                imgIcon.visibility = View.VISIBLE
                txtIcon.visibility = View.GONE
            }
            2 -> { // words
                etIconUrl.visibility = View.GONE
                etIconText.visibility = View.VISIBLE
                imgIcon.visibility = View.INVISIBLE
                txtIcon.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns the string resource of the first failing check, or null when both fields are
     * non-blank. The address is not checked for URL format.
     */
    protected fun validateInput(): Int? {
        if (etName.text.isNullOrBlank()) return R.string.required_name
        if (etRssAddr.text.isNullOrBlank()) return R.string.invalid_url
        return null
    }

    /**
     * Blank input is ignored. Glide ties the request to linearLayout's lifecycle.
     */
    fun loadIcon(s: Editable?) {
        if (s.isNullOrBlank()) return
        Glide.with(linearLayout).load(s.toString()).into(imgIcon)
    }

    /**
     * The swatch, labels and text icon are always tinted. The action bar, system bars and
     * background are recolored only when night_mode is off, and nothing is reverted when it is on.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and translucent status cleared for
     * statusBarColor to take effect.
     */
    fun applyColor(color2: Color2) {
        cardColor.setBackgroundTintList(ColorStateList.valueOf(color2.color))
        txtColor.text = color2.colorString
        txtView.setTextColor(color2.color)
        txtHowToGetIcon.setTextColor(color2.color)
        txtIcon.setBackgroundColor(color2.color)
        val nightMode = ThemeSettings.preferences.getBoolean("night_mode", false)
        if (!nightMode) {
            (activity as AppCompatActivity?)?.supportActionBar?.setBackgroundDrawable(
                ColorDrawable(
                    color2.color
                )
            )
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity?.window?.statusBarColor = color2.color
            activity?.window?.navigationBarColor = color2.color
            linearLayout.setBackgroundColor(color2.color)
        }
    }

    /**
     * Blocks on the network, so it must run off the main thread. Returns null on success or a
     * string resource id describing the failure. IOException maps to download failure, and every
     * other exception, including an unknown charset name, maps to the parse error.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    protected fun parseRss(
        url: String, dialog: AlertDialog?, template: RssTemplate?, encoding: String? = null
    ): Int? {
        try {
            val builder = OkHttpClient().newBuilder()
            // Timeouts derive from the timeout preference: read is twice its value and connect is
            // one more. With the default 15, read is 30 s and connect is 16 s.
            builder.readTimeout(
                ThemeSettings.preferences.getInt("timeout", 15).toLong() * 2,
                TimeUnit.SECONDS
            )
            builder.connectTimeout(
                (ThemeSettings.preferences.getInt("timeout", 15) + 1).toLong(),
                TimeUnit.SECONDS
            )
            val client = builder.build()
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            val response = client.newCall(requestBuilder.build()).execute()
            // With an explicit encoding, the raw body bytes are decoded in that charset. A missing
            // body returns rss_no_content.
            val str = if (encoding != null) {
                response.body()?.source()?.inputStream()
                    ?.use { stream -> String(stream.readBytes(), Charset.forName(encoding)) }
                    ?: return R.string.rss_no_content
            } else {
                val s = response.body()?.string()
                if (s != null) {
                    // The first encoding="..." anywhere in the text is taken. A non-UTF-8 value,
                    // for example "GBK", triggers one more download decoded with that charset.
                    // That call has encoding set, so it cannot recurse again.
                    val match = Regex("encoding=\"(.+?)\"").find(s)
                    val value = match?.groups?.get(1)?.value
                    if (value != null && !value.equals("utf-8", ignoreCase = true)) {
                        return parseRss(url, dialog, template, value)
                    }
                }
                s ?: return R.string.rss_no_content
            }

            val input = SyndFeedInput()
            // Parsing starts at retry 0.
            return parseFeedXml(str, input, template, encoding, 0)

        } catch (e: IOException) {
            return R.string.download_rss_fail
        } catch (e: Exception) {
            return R.string.parse_error_short
        }
    }

    /**
     * Re-encodes the text in the same charset (UTF-8 when none is given) so XmlReader can sniff
     * the bytes. On success, the form updates are posted to handler and null is returned before
     * they run.
     */
    private fun parseFeedXml(
        str: String, input: SyndFeedInput, template: RssTemplate?, encoding: String?, retry: Int
    ): Int? {
        try {
            val bytes =
                if (encoding == null) str.toByteArray(Charsets.UTF_8) else str.toByteArray(Charset.forName(
                    encoding
                ))
            val feed = input.build(XmlReader(ByteArrayInputStream(bytes)))
            handler.post {
                etName.setText(feed.title)
                etDesc.setText(feed.description)
                // A server template takes precedence, and its logo URL and color override anything
                // in the feed.
                if (template != null) {
                    etIconUrl.setText(template.logoUrl)
                    spinnerIcon.setSelection(1)
                    showIconType(1)
                    Glide.with(this).load(template.logoUrl).into(imgIcon)
                    applyColor(Color2(template.color))
                } else {
                    val image = feed.image?.url
                    val icon = feed.icon?.url
                    val image1 = feed.image?.link
                    val icon1 = feed.icon?.link
                    // Candidate order is image url, icon url, image link, then icon link, and the
                    // first non-blank one becomes the URL icon.
                    val urlToSet = listOf(image, icon, image1, icon1).find { s -> !s.isNullOrBlank() }
                    if (urlToSet != null) {
                        etIconUrl.setText(urlToSet)
                        spinnerIcon.setSelection(1)
                        showIconType(1)
                        Glide.with(this).load(urlToSet).into(imgIcon)
                    } else {
                        val t = feed.title
                        if (!t.isNullOrBlank()) {
                            showIconType(2)
                            spinnerIcon.setSelection(2)
                            // Without any image URL, the title's first character becomes the text
                            // icon.
                            val char = t.substring(0, 1)
                            etIconText.setText(char)
                            txtIcon.text = char
                        } else {
                            // With no usable URL and a blank title, the bundled logo is shown.
                            showIconType(0)
                            spinnerIcon.setSelection(0)
                            imgIcon.setImageResource(R.drawable.logo)
                        }
                    }
                }
            }
            return null
        } catch (e: ParsingFeedException) {
            // On a parse failure, control characters other than tab, LF and CR are replaced with
            // "?" and parsing is retried. Retries run 0, 1, 2, so there are at most three attempts
            // before the error id is returned.
            if (retry >= 2) {
                return R.string.parse_error_short
            } else {
                val s = Regex("""[\x00-\x08\x0b-\x0c\x0e-\x1f]""").replace(str, "?")
                return parseFeedXml(s, input, template, encoding, retry + 1)
            }
        }
    }

    /**
     * Rebuilds the color from the text shown in txtColor, which applyColor writes.
     */
    val color2: Int
        get() = Color2(txtColor.text.toString()).color

    /**
     * Silently skipped when the fragment has no context.
     */
    protected fun showErrorDialog(code: Int) {
        context?.let {
            AlertDialog
                .Builder(it)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(code)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    /**
     * The placeholder id -1 maps to null. groups must hold an entry at the spinner's selected
     * position, or the lookup throws.
     */
    protected val selectedGroupId: Int?
        get() {
            val group = groups[spinnerGroup.selectedItemPosition]
            return if (group.id == -1) {
                null
            } else {
                group.id
            }
        }

    /**
     * Returns the URL text at position 1 and the icon text at position 2. The default logo needs
     * no value, so it gets null.
     */
    protected val iconValue: String?
        get() {
            return when (spinnerIcon.selectedItemPosition) {
                1 -> {
                    etIconUrl.text.toString()
                }
                2 -> {
                    etIconText.text.toString()
                }
                else -> {
                    null
                }
            }
        }

    /**
     * Falls back to 0 when the chosen mode's input is blank, and also resets the spinner to 0 as a
     * side effect. For example, position 1 with an empty URL returns 0 and the spinner then shows
     * the default logo. Reading it therefore touches the UI, so it belongs on the main thread.
     */
    protected val iconType: Int
        get() {
            return when (spinnerIcon.selectedItemPosition) {
                0 -> {
                    0
                }
                1 -> {
                    if (etIconUrl.text.isNullOrBlank()) {
                        spinnerIcon.setSelection(0)
                        0
                    } else {
                        spinnerIcon.selectedItemPosition
                    }
                }
                2 -> {
                    if (etIconText.text.isNullOrBlank()) {
                        spinnerIcon.setSelection(0)
                        0
                    } else {
                        spinnerIcon.selectedItemPosition
                    }
                }
                else -> {
                    spinnerIcon.selectedItemPosition
                }
            }
        }

    /**
     * Runs on the main thread. It rejects a blank address, writes the trimmed URL back, and shows
     * a loading dialog while the work runs on executor.
     */
    fun resolveRss() {
        AppUtils.hideKeyboard(linearLayout)
        val url = etRssAddr.text.toString().trim()
        if (url.isBlank()) {
            AppUtils.showSnackbarRes(etIconText, R.string.invalid_url)
            return
        }
        etRssAddr.setText(url)
        val dialog = AppUtils.createLoadingDialog(context)
        dialog?.show()
        executor.execute {
            // Any failure in the template lookup yields null, so parsing continues without a
            // template.
            val template = try {
                val service = ApiClient.instance.feedApi
                val call = service.getTemplate(StringVm(etRssAddr.text.toString().trim()))
                val res = AppUtils.executeDataResult(call)
                // Only a successful result's data is used. A cast failure is caught as an
                // exception and also gives null.
                if (res.isSuccess) res.data as RssTemplate? else null
            } catch (e: Exception) {
                null
            }
            val errorId = parseRss(url, dialog, template)
            // Both posts go through the same handler queue. parseFeedXml's form updates were
            // posted first, so they run before the dialog closes and any error appears.
            handler.post {
                AppUtils.hideKeyboard(linearLayout)
                dialog?.cancel()
                if (errorId != null) {
                    showErrorDialog(errorId)
                }
            }
        }
    }

    /**
     * Checked at the end of onCreateView to decide whether resolveRss starts at once.
     */
    protected abstract fun shouldAutoResolve(): Boolean

    /**
     * Called after the group load has been scheduled and the listeners are attached.
     */
    protected abstract fun bindData()

    /**
     * Not called from within this class.
     */
    protected abstract fun loadFeedData()

    protected abstract fun onDoneClick(v: View?)

    /**
     * Checked first in onCreateView. False finishes the host activity and skips all setup.
     */
    protected abstract fun isReady(): Boolean

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
