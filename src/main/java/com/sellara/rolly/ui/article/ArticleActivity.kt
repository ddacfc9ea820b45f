/*
 * Hosts an ArticleListFragment for the Feed passed in the launch intent, and tints the action bar,
 * status bar and navigation bar with that feed's color. newIntent stores the Feed under the "Feed"
 * extra, which onCreate reads back after super.onCreate. The tinting is skipped when the
 * "night_mode" preference is true or the feed has no non-blank color.
 */
package com.sellara.rolly.ui.article

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import app.article.list.ArticleListFragment
import app.ui.helper.ThemeSettings
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2
import com.sellara.rolly.entity.Feed
import com.sellara.rolly.ui.SingleFragmentActivity

class ArticleActivity : SingleFragmentActivity() {

    /** 用于读取数据中的主题色 */
    lateinit var feed: Feed

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the activity was started without the "Feed" extra, since a missing
        // extra comes back as null.
        feed = intent.getSerializableExtra("Feed") as Feed

        val prefs = ThemeSettings.preferences
        val nightMode = prefs.getBoolean("night_mode", false)
        if (nightMode) {
            // Returning here leaves the bars in their themed colors; the tinting is the last step,
            // so no other setup is skipped.
            return
        } else if (feed.color?.isNotBlank() == true) {
            val color = Color2(feed.color!!)
            supportActionBar?.setBackgroundDrawable(ColorDrawable(color.color))
            // Window status and navigation bar colors exist only from API 21, so older devices get
            // just the action bar tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = color.color
                window.navigationBarColor = color.color
            }
        }
    }

    override fun createFragment(): ArticleListFragment {
        return ArticleListFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_article
    }

    companion object {
        fun newIntent(context: Context?, feed: Feed): Intent {
            val intent = Intent(context, ArticleActivity::class.java)
            intent.putExtra("Feed", feed)
            return intent
        }
    }
}
