/*
 * Gathers stateless helpers for dialogs, theme colors, links, clipboard, snackbars and events,
 * plus wrappers that turn synchronous Retrofit calls into result objects that are never null. The
 * background helpers hand a task to an executor, usually the shared App.executor. The task runs
 * the work there, then posts the result to the given Handler after the delay. The activity and
 * fragment variants check liveness only when that posted block runs. The reading-position helpers
 * use the same executor to write progress through App.database.articleDao().
 */
package app.ui.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.feed.adapter.InfoBanner
import app.repository.PreferenceStore
import app.settings.TextSettingsPanel
import com.sellara.rolly.App
import com.sellara.rolly.R
import com.sellara.rolly.dto.Code
import com.sellara.rolly.dto.CodeResult
import com.sellara.rolly.dto.Color2
import com.sellara.rolly.dto.DataResult
import com.sellara.rolly.dto.Event
import com.sellara.rolly.dto.HashDataResult
import com.sellara.rolly.dto.HashResult
import com.sellara.rolly.dto.RollyLogVm
import com.sellara.rolly.ui.browser.BrowserActivity
import com.sellara.rolly.ui.login.pwdLogin.PwdLoginActivity
import com.google.android.material.snackbar.Snackbar
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutorService
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Consolidated UI/Threading/Navigation utilities */
object AppUtils {

    /**
     * Shared Glide request and transition options, built once and reused by every image load that
     * references them.
     */
    val placeholderOptions: RequestOptions = RequestOptions().placeholder(R.color.img_placeholder)
    val loadingOptions: RequestOptions = RequestOptions().placeholder(R.drawable.img_loading)
    val crossFadeOptions: DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()

    /**
     * Returns null without showing anything when context is null. Otherwise the dialog is already
     * showing when returned, and since it cannot be cancelled, only the caller's dismiss() closes
     * it.
     */
    fun createLoadingDialog(context: Context?): AlertDialog? {
        if (context == null) return null
        return AlertDialog.Builder(context)
            .setMessage(R.string.please_wait)
            .setCancelable(false)
            .create()
            .also { it.show() }
    }

    /**
     * Looks up MenuBuilder.setOptionalIconsVisible by reflection and calls it with true on this
     * menu. If the class or method cannot be found, or the call throws, the exception is caught
     * and printed, and the menu keeps its default icon behavior.
     */
    fun enableOptionalIcons(menu: Menu) {
        try {
            @SuppressLint("PrivateApi")
            val clazz = Class.forName("androidx.appcompat.view.menu.MenuBuilder")
            clazz.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.javaPrimitiveType)
                ?.apply {
                    isAccessible = true
                    invoke(menu, true)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the view's window token, so the view should be attached to a window for the keyboard to
     * close.
     */
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A null context shows nothing. OK opens the password login screen with the same context, and
     * Cancel does nothing beyond the dialog's own dismissal.
     */
    fun showLoginDialog(context: Context?) {
        if (context == null) return
        AlertDialog.Builder(context)
            .setTitle(R.string.need_login)
            .setMessage(R.string.login_right_now)
            .setPositiveButton(android.R.string.ok, LoginPromptClickListener(context))
            .setNegativeButton(android.R.string.cancel, IgnoreClickListener)
            .show()
    }

    /**
     * resolveAttribute is asked to follow references, so tv.data holds the resolved colorPrimary
     * value from the view's theme.
     */
    fun getThemeColor(view: View): Int {
        val tv = TypedValue()
        view.context.theme.resolveAttribute(R.attr.colorPrimary, tv, true)
        return tv.data
    }

    /**
     * Same lookup as the View overload, except that a null context yields Color.GREEN instead of a
     * theme color.
     */
    fun getThemeColor(context: Context?): Int {
        if (context == null) return Color.GREEN
        val tv = TypedValue()
        context.theme.resolveAttribute(R.attr.colorPrimary, tv, true)
        return tv.data
    }

    fun openUrl(context: Context?, url: String) {
        openLink(context, getThemeColor(context), url)
    }

    /**
     * Converts pixels to dp and rounds to the nearest int, e.g. 1080 px at density 2.625 gives
     * 411.43, so 411.
     */
    fun screenWidthDp(metrics: DisplayMetrics): Int =
        Math.round(metrics.widthPixels / metrics.density)

    /**
     * Reads from the application-wide App.instance, so it works without any activity context.
     */
    fun getStringById(id: Int): String = App.instance.getString(id)

    /* API result executors */
    fun <E> executeDataResult(call: Call<DataResult<E>>): DataResult<E> = try {
        val response = call.execute()
        if (!response.isSuccessful) DataResult.Companion().fail() else response.body() ?: DataResult.Companion().fail()
    } catch (e: Throwable) {
        e.printStackTrace(); DataResult.Companion().fail()
    }

    /**
     * Unlike executeDataResult, every failure path builds HashDataResult(0, null, null) directly.
     */
    fun <E> executeHashDataResult(call: Call<HashDataResult<E>>): HashDataResult<E> = try {
        val response = call.execute()
        val body = response.body()
        if (response.isSuccessful && body != null) body else HashDataResult(0, null, null)
    } catch (e: Throwable) {
        e.printStackTrace(); HashDataResult(0, null, null)
    }

    /**
     * Same pattern as executeDataResult, with failure mapped to CodeResult's fail().
     */
    fun executeCodeResult(call: Call<CodeResult>): CodeResult = try {
        val response = call.execute()
        if (!response.isSuccessful) CodeResult.Companion().fail() else response.body() ?: CodeResult.Companion().fail()
    } catch (e: Throwable) {
        e.printStackTrace(); CodeResult.Companion().fail()
    }

    /**
     * Failure paths return HashResult(0, null), so callers must test the fields and not rely on an
     * exception.
     */
    fun executeHashResult(call: Call<HashResult>): HashResult = try {
        val response = call.execute()
        val body = response.body()
        if (response.isSuccessful && body != null) body else HashResult(0, null)
    } catch (e: Throwable) {
        e.printStackTrace(); HashResult(0, null)
    }

    /**
     * runOnBackground runs on the executor thread and runOnUI on the Handler's thread. The delay
     * is counted from the end of the background work, not from this call.
     */
    fun <T> runInBackground(
        executorService: ExecutorService,
        handler: Handler,
        runOnBackground: () -> T,
        runOnUI: (T) -> Unit,
        delayMillis: Long = 0
    ) {
        executorService.execute(DelayedTask(runOnBackground, handler, runOnUI, delayMillis))
    }

    /**
     * The UI callback is optional, and it is skipped if the activity is finishing or destroyed
     * when the posted block runs.
     */
    fun <T> runWithActivity(
        activity: Activity,
        handler: Handler,
        runOnBackground: () -> T,
        runOnUI: ((T) -> Unit)? = null,
        delayMillis: Long = 0
    ) {
        (App.executor.value as ExecutorService).execute(ActivityDelayedTask(runOnBackground, handler, activity, runOnUI, delayMillis))
    }

    /**
     * Like runWithActivity, but delivery is gated by isFragmentAlive at the moment the posted
     * block runs.
     */
    fun <T> runWithFragment(
        fragment: Fragment,
        handler: Handler,
        runOnBackground: () -> T,
        runOnUI: ((T) -> Unit)? = null,
        delayMillis: Long = 0
    ) {
        (App.executor.value as ExecutorService).execute(FragmentDelayedTask(runOnBackground, handler, fragment, runOnUI, delayMillis))
    }

    fun showSnackbar(root: View, text: String) = Snackbar.make(root, text, Snackbar.LENGTH_SHORT).show()
    fun showSnackbarRes(root: View, @StringRes res: Int) = Snackbar.make(root, res, Snackbar.LENGTH_SHORT).show()

    /**
     * Reacts only to requestCode 1 with resultCode 2 and non-null data. A missing "Position" extra
     * becomes 0f, which SavePositionTask then treats as "do not overwrite a saved positive
     * position".
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == 2 && data != null) {
            val position = data.getFloatExtra("Position", 0f)
            val url = data.getStringExtra("ArticleUrl")
            (App.executor.value as ExecutorService).execute(SavePositionTask(position, url))
        }
    }

    /**
     * Runs the save on the shared executor, so the database write never happens on the caller's
     * thread.
     */
    fun saveReadingPosition(url: String, position: Float) {
        (App.executor.value as ExecutorService).execute(SaveProgressTask(position, url))
    }

    /**
     * A null activity shows nothing. Done and Reset both close the dialog through AlertDialog's
     * default button handling, and Reset also restores the panel's defaults first.
     */
    fun showPanelDialog(
        activity: FragmentActivity?,
        panelContent: View,
        settingsPanel: TextSettingsPanel,
        isPanel: Boolean
    ) {
        if (activity == null) return
        val dialog = AlertDialog.Builder(activity)
            .setView(panelContent)
            .setTitle(R.string.read_settings)
            .setPositiveButton(R.string.done, DismissClickListener)
            .setNeutralButton(R.string.reset, ResetPanelClickListener(settingsPanel))
            .create()
        // In panel mode the dim amount is set to 0, so the content behind stays fully visible
        // while settings are adjusted.
        if (isPanel) dialog.window?.setDimAmount(0f)
        dialog.show()
    }

    /**
     * Fire-and-forget: the request is enqueued asynchronously, and CodeResultCallback discards
     * both the response and any failure. The stored token may be null.
     */
    fun logEvent(eventName: String, data: String?) {
        val eventVm = RollyLogVm(
            App.instance.resources.configuration.locale.language,
            "android",
            eventName,
            data
        )
        // Read fresh on every call, so a login or logout takes effect for the next logged event.
        val accessToken = PreferenceStore.prefs.getString("token", null)
        ApiClient.instance.commonApi
            .logStatistic(eventVm, accessToken)
            .enqueue(CodeResultCallback())
    }

    fun openUrlWithColor(context: Context?, color: Color2, url: String) {
        openLink(context, color.color, url)
    }

    /**
     * A blank URL only shows a toast, and only when context is non-null. The
     * "use_build_in_browser" preference defaults to true, so Custom Tabs is used only after it is
     * set false.
     */
    fun openLink(context: Context?, color: Int, url: String) {
        if (url.isBlank()) {
            Toast.makeText(context ?: return, R.string.invalid_url, Toast.LENGTH_SHORT).show()
            return
        }
        val prefs = ThemeSettings.preferences
        if (prefs.getBoolean("use_build_in_browser", true)) {
            // With a null context nothing is opened and no error is shown, in either browser.
            context?.startActivity(BrowserActivity.companion.createIntent(context, url))
        } else {
            // The toolbar color comes from the caller, e.g. the theme primary via openUrl or
            // Color2.color via openUrlWithColor.
            val intent = CustomTabsIntent.Builder()
                .setToolbarColor(color)
                .build()
            intent.launchUrl(context ?: return, Uri.parse(url))
        }
    }

    /**
     * Checks run in order, so the activity is dereferenced only after its null check. A detached
     * fragment or a finishing or destroyed host counts as not alive.
     */
    fun isFragmentAlive(fragment: Fragment): Boolean {
        if (fragment.isDetached) return false
        if (fragment.activity == null) return false
        if (fragment.activity!!.isFinishing) return false
        return !fragment.activity!!.isDestroyed
    }

    fun isActivityAlive(activity: Activity): Boolean {
        if (activity.isFinishing) return false
        return !activity.isDestroyed
    }

    /**
     * For "Syncing", obj must be a String; otherwise the cast throws before anything is posted.
     * Every other name is only posted to the default EventBus wrapped in Event.
     */
    fun postEvent(eventName: String, obj: Any?) {
        if ("Syncing" == eventName) InfoBanner.Companion.push((obj as String))
        EventBus.getDefault().post(Event(eventName, obj))
    }

    /**
     * With a null context nothing is copied and no toast appears. Otherwise the text is set under
     * the label "Rolly" and a "copied" toast follows.
     */
    fun copyToClipboard(context: Context?, text: String) {
        val cm = (context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)
        cm?.setPrimaryClip(ClipData.newPlainText("Rolly", text))
        Toast.makeText(context ?: return, R.string.copied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Any code not listed, including success codes, maps to the generic something_wrong message.
     */
    fun getErrorMessage(errorCode: Int): Int {
        return when (errorCode) {
            Code.ActivationCodeInvalid -> R.string.invalid_code
            Code.ActivationCodeIsUsed -> R.string.code_used
            Code.NeedLogin -> R.string.need_login
            Code.UserNameOrPwdError -> R.string.kg_login_invalid_input
            Code.UserNameExisted -> R.string.name_existed
            else -> R.string.something_wrong
        }
    }

    /**
     * Pages are 1-based: page 3 with size 20 gives offset 40, and page 1 gives 0.
     */
    fun pageOffset(page: Int, size: Int): Int = (page - 1) * size

    private class DelayedTask<T>(
        private val doWork: () -> T,
        private val handler: Handler,
        private val uiTask: (T) -> Unit,
        private val delay: Long
    ) : Runnable {
        /**
         * Runs doWork on the executor thread, then posts uiTask with its result to the handler.
         */
        override fun run() {
            val result = doWork()
            handler.postDelayed({ uiTask(result) }, delay)
        }
    }

    private class ActivityDelayedTask<T>(
        private val doWork: () -> T,
        private val handler: Handler,
        private val activity: Activity,
        private val uiTask: ((T) -> Unit)?,
        private val delay: Long
    ) : Runnable {
        override fun run() {
            val result = doWork()
            handler.postDelayed({ if (isActivityAlive(activity)) uiTask?.invoke(result) }, delay)
        }
    }

    private class FragmentDelayedTask<T>(
        private val doWork: () -> T,
        private val handler: Handler,
        private val fragment: Fragment,
        private val uiTask: ((T) -> Unit)?,
        private val delay: Long
    ) : Runnable {
        override fun run() {
            val result = doWork()
            handler.postDelayed({ if (isFragmentAlive(fragment)) uiTask?.invoke(result) }, delay)
        }
    }

    /**
     * When position is 0 or less, an existing stored percentage above 0 is kept, so a missing or
     * zero result cannot erase saved progress. For example, incoming 0 with stored 0.4 returns
     * early, while incoming 0.6 is written with the current time in milliseconds.
     */
    private class SavePositionTask(private val position: Float, private val articleUrl: String?) : Runnable {
        override fun run() {
            if (position <= 0) {
                val articleDao = App.database.articleDao()
                val entity = articleDao.getArticleByUrl(articleUrl!!)
                val oldPosition = entity?.percentage
                if (oldPosition != null && oldPosition > 0) return
            }
            val articleDao = App.database.articleDao()
            val now = Date().time
            articleDao.updateProgress(articleUrl!!, position, now)
        }
    }

    /**
     * Same keep-existing rule as SavePositionTask, but it takes a non-null URL directly from
     * saveReadingPosition.
     */
    private class SaveProgressTask(private val position: Float, private val articleUrl: String) : Runnable {
        override fun run() {
            if (position <= 0) {
                val articleDao = App.database.articleDao()
                val entity = articleDao.getArticleByUrl(articleUrl)
                val oldPosition = entity?.percentage
                if (oldPosition != null && oldPosition > 0f) return
            }
            val articleDao = App.database.articleDao()
            val now = Date().time
            articleDao.updateProgress(articleUrl, position, now)
        }
    }

    private class LoginPromptClickListener(private val context: Context) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            context.startActivity(PwdLoginActivity.Companion.createIntent(context))
        }
    }

    /**
     * Cancel needs no action, because AlertDialog already closes the dialog on any button press.
     */
    private object IgnoreClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) { /* no-op */ }
    }

    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) { /* no-op */ }
    }

    private class ResetPanelClickListener(private val settingsPanel: TextSettingsPanel) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) { settingsPanel.resetToDefaults() }
    }

    /**
     * Used by logEvent to ignore both outcomes of the logging request.
     */
    private class CodeResultCallback : Callback<CodeResult> {
        override fun onResponse(call: Call<CodeResult>, response: Response<CodeResult>) { /* ignore */ }
        override fun onFailure(call: Call<CodeResult>, t: Throwable) { /* ignore */ }
    }

     /**
      * A single shared formatter for year-month-day and 24-hour time with seconds, using the
      * default locale and time zone.
      */
     val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

}
