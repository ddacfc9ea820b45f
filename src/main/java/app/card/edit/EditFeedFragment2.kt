/*
 * Edits an existing Feed passed in the activity's intent as a serializable "Feed" extra. isReady
 * captures it, bindData copies its fields into the inputs, switches and color views, and
 * loadFeedData selects its group in the spinner. On done, the validated form values are written
 * back into that same Feed, which renameFeed saves along with the trimmed address text and a flag
 * for changed optimize or trimHash settings. Success posts an EditFeed event carrying the feed
 * plus "SubscribeChange" and finishes the activity, and failure offers a Snackbar retry.
 */
package app.card.edit

import app.ui.helper.ApiClient
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.repository.FeedRepository
import app.ui.helper.AppUtils
import app.ui.helper.ThemeSettings
import com.bumptech.glide.Glide
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2
import com.sellara.rolly.dto.Event
import com.sellara.rolly.entity.Feed
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus

class EditFeedFragment2 : EditFeedFragment() {

    /**
     * Assigned only in isReady, while loadFeedData, bindData and onDoneClick read it, so those
     * rely on isReady having returned true first.
     */
    private lateinit var feed: Feed
    private lateinit var color: Color2

    /**
     * Passed to renameFeed, and turned on only when the optimize or trimHash switch differs from
     * the feed's stored value.
     */
    private var changed = false

    override fun initViews() {}

    override fun shouldAutoResolve() = false

    override fun loadFeedData() {
        // Selects the position of the group whose id equals feed.groupId, and falls back to
        // position 0 when groupId is null or no group matches. With groups of ids 5 and 9, a
        // groupId of 9 selects 1 and a groupId of 7 selects 0.
        groupSpinner.setSelection(feed.groupId?.let { groupId ->
            groups.firstOrNull { it.id == groupId }?.let {
                groups.indexOf(it)
            } ?: 0
        } ?: 0)
    }

    override fun bindData() {
        color = Color2(feed.color)
        activity?.title = feed.name
        // The feed's id is shown as its address, and the edited address is read back separately in
        // saveFeed rather than written into feed.id.
        rssAddrInput.setText(feed.id)
        nameInput.setText(feed.name)
        descInput.setText(feed.desc)
        cardColor.setBackgroundTintList(ColorStateList.valueOf(color.color))
        txtColor.setText(Color2(color.color).colorString)
        txtView.setTextColor(color.color)
        txtHowToGetIcon.setTextColor(color.color)
        txtIcon.setBackgroundColor(color.color)

        if (!ThemeSettings.preferences.getBoolean("night_mode", false)) {
            //Outside night mode, tint the bars with the feed color.
            (activity as AppCompatActivity?)?.supportActionBar?.setBackgroundDrawable(ColorDrawable(color.color))
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity?.window?.statusBarColor = color.color
            activity?.window?.navigationBarColor = color.color
            linearLayout.setBackgroundColor(color.color)
        }

        spinnerIcon.setSelection(feed.iconType)
        // Type 0 shows the default rss.png from ApiClient.BASE_URL, 1 shows the URL input and
        // loads feed.icon as an image, and 2 hides the image and shows feed.icon as text. Any
        // other value leaves the visibilities unchanged.
        when (feed.iconType) {
            0 -> {
                iconUrlInput.visibility = View.GONE
                iconTextInput.visibility = View.GONE
                imgIcon.visibility = View.VISIBLE
                txtIcon.visibility = View.GONE
                Glide.with(this@EditFeedFragment2).load(ApiClient.BASE_URL + "/other/rss.png").into(imgIcon)
            }
            1 -> {
                iconUrlInput.visibility = View.VISIBLE
                iconTextInput.visibility = View.GONE
                imgIcon.visibility = View.VISIBLE
                txtIcon.visibility = View.GONE
                iconUrlInput.setText(feed.icon)
                Glide.with(this@EditFeedFragment2).load(feed.icon).into(imgIcon)
            }
            2 -> {
                iconUrlInput.visibility = View.GONE
                iconTextInput.visibility = View.VISIBLE
                imgIcon.visibility = View.INVISIBLE
                txtIcon.visibility = View.VISIBLE
                txtIcon.setText(feed.icon)
                iconTextInput.setText(feed.icon)
            }
        }
        openBrowserSwitch.isChecked = feed.openBrowser
        showThumbSwitch.isChecked = feed.resolveThumb
        trimUrlSwitch.isChecked = feed.trimPicParam
        showOriginLinkSwitch.isChecked = feed.showOriginLink
        optimizeSwitch.isChecked = feed.optimize
        trimHashSwitch.isChecked = feed.trimHash
    }

    override fun isReady(): Boolean {
        (activity?.intent?.getSerializableExtra("Feed") as Feed?)?.let {
            feed = it
            return true
        }
        return false
    }

    override fun onDoneClick(view: View?) {
        validateInput()?.let {
            showErrorDialog(it)
            return
        }
        val iconType = iconType
        // The edited values overwrite fields of the same Feed object received from the intent, so
        // it holds the new values even if the save then fails.
        feed.color = Color2(color2).colorString
        feed.iconType = iconType
        feed.icon = iconValue?.trim()
        feed.name = nameInput.text.toString().trim()
        feed.desc = descInput.text.toString().trim()
        feed.openBrowser = openBrowserSwitch.isChecked
        feed.trimPicParam = trimUrlSwitch.isChecked
        feed.resolveThumb = showThumbSwitch.isChecked
        feed.showOriginLink = showOriginLinkSwitch.isChecked
        //For optimize switch, if value is changed, need update articles
        if (optimizeSwitch.isChecked != feed.optimize) {
            feed.optimize = optimizeSwitch.isChecked
            changed = true
        }
        if (trimHashSwitch.isChecked != feed.trimHash) {
            feed.trimHash = trimHashSwitch.isChecked
            changed = true
        }
        feed.groupId = selectedGroupId
        saveFeed(feed)
    }

    private fun saveFeed(feed: Feed) {
        val dialog = AppUtils.createLoadingDialog(context)
        // Read trimmed from the input on each call, so a retry picks up any newer text.
        val newAddr = rssAddrInput.text.toString().trim()
        // On success the updated feed travels in the EditFeed event, and on failure the retry
        // calls saveFeed again with the same, already updated feed.
        fun onResult(result: Boolean) {
            dialog?.cancel()
            if (result) {
                //Modify success. Notify other activities.
                EventBus.getDefault().post(Event(Event.EditFeed, feed))
                EventBus.getDefault().post(Event("SubscribeChange"))
                activity?.finish()
            } else {
                Snackbar.make(doneView, R.string.save_failed, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.retry) {
                            saveFeed(feed)
                        }.show()
            }
        }
        // The Boolean returned by renameFeed is what onResult receives.
        AppUtils.runWithFragment(this, handler, {
            FeedRepository.INSTANCE.renameFeed(feed, changed, newAddr)
        }, ::onResult)
    }
}
