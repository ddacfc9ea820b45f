/*
 * Adds a new feed from a source address passed in the hosting activity's intent as
 * "FeedSourceUrl", prefilling the address input and applying the default color. On done, a form
 * that passes validateInput becomes a new Feed, which FeedRepository.INSTANCE.addFeed saves while
 * a loading dialog shows. Success posts "SubscribeChange" and finishes the activity, and failure
 * offers a Snackbar retry.
 */
package app.card.edit

import android.view.View
import app.repository.FeedRepository
import app.ui.helper.AppUtils
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2
import com.sellara.rolly.dto.Event
import com.sellara.rolly.entity.Feed
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus

class AddFeedFragment : EditFeedFragment() {

    /**
     * Set only by isReady when the extra is present, and bindData reads it, so bindData relies on
     * isReady having returned true first.
     */
    private lateinit var sourceUrl: String

    /**
     * A new feed has no stored data to load, so this stays empty.
     */
    override fun loadFeedData() {}

    override fun shouldAutoResolve() = true

    override fun bindData() {
        rssAddrInput.setText(sourceUrl)
    }

    override fun isReady(): Boolean {
        val sourceStr = activity?.intent?.getStringExtra("FeedSourceUrl")
        if (sourceStr != null) {
            sourceUrl = sourceStr
            return true
        }
        return false
    }

    override fun initViews() {
        applyColor(defaultColor)
    }

    /**
     * A non-null result from validateInput is an error message, which is shown, and nothing is
     * saved.
     */
    override fun onDoneClick(view: View?) {
        validateInput()?.let {
            showErrorDialog(it)
            return
        }
        val iconType = iconType
        val addr = rssAddrInput.text.toString().trim()
        val color = Color2(color2).colorString
        val icon = iconValue?.trim()
        val name = nameInput.text.toString().trim()
        val desc = descInput.text.toString().trim()
        val thumb = showThumbSwitch.isChecked
        val trim = trimUrlSwitch.isChecked
        val openBrowser = openBrowserSwitch.isChecked
        val showOrigin = showOriginLinkSwitch.isChecked
        val optimize = optimizeSwitch.isChecked
        val trimHash = trimHashSwitch.isChecked
        val groupId = selectedGroupId
        // Trimmed text fields and the switch states go straight into the constructor, and a null
        // icon value stays null.
        val feed = Feed(addr, color, iconType, icon, name, desc, -1, thumb, trim, openBrowser, showOrigin, groupId, 1000, optimize, trimHash)
        saveFeed(feed)
    }

    private fun saveFeed(feed: Feed) {
        val dialog = AppUtils.createLoadingDialog(context)
        fun onResult(result: Boolean) {
            dialog?.cancel()
            if (result) {
                //Add success. Notify subscribers.
                EventBus.getDefault().post(Event("SubscribeChange"))
                activity?.finish()
            } else {
                Snackbar.make(doneView, R.string.save_failed, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.retry) {
                            saveFeed(feed)
                        }.show()
            }
        }

        AppUtils.runWithFragment(this, handler, {
            FeedRepository.INSTANCE.addFeed(feed)
        }, ::onResult)
    }
}
