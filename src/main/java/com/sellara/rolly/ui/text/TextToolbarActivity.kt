package com.sellara.rolly.ui.text

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.ui.helper.AppUtils
import app.ui.helper.ThemeSettings
import app.util.common.ext.number.formatPercent
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2
import com.google.android.material.appbar.AppBarLayout

class TextToolbarActivity : TextActivity() {

    override val layoutId = R.layout.activity_text_toolbar

    private var menu: Menu? = null
    private lateinit var toolbar: Toolbar

    /**
     * Uses the inherited accent color, not the bgColor parameter. It depends on setupToolbar
     * having assigned toolbar first.
     */
    override fun applyColors(bgColor: Color2) {
        window.statusBarColor = color.color
        window.navigationBarColor = color.color
        toolbar.setBackgroundColor(color.color)

    }

    override fun setNightMode(enabled: Boolean) {

    }

    override fun setTextColor(color: Color2) {

    }

    override fun clearContent() {

    }

    override fun setupToolbar() {

        val appbarLayout = findViewById<AppBarLayout>(R.id.appbarLayout)
        toolbar = findViewById(R.id.toolbar)!!
        toolbar.title = article.title
    }

    override fun setupViews() {

    }

    override fun setupActionBar() {
        // With scroll flags set to 0, the toolbar stays put instead of scrolling with the content.
        // The cast requires the toolbar's parent to be an AppBarLayout.
        if (ThemeSettings.preferences.getBoolean("fix_text_action_bar", false)) {
            val toolbarLayoutParams = toolbar.layoutParams as AppBarLayout.LayoutParams
            toolbarLayoutParams.scrollFlags = 0
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Up navigation behaves like back: it notifies the listener, then finishes.
        toolbar.setNavigationOnClickListener { _ ->
            listener.onFinish()
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_text_toolbar, menu)
        AppUtils.enableOptionalIcons(menu)
        // Kept so onMenuOpened can retitle the jump item.
        this.menu = menu
        return true
    }

    /**
     * Recomputed on every open, so the title shows the current reading percentage. This does
     * nothing before the options menu has been created.
     */
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        this.menu?.findItem(R.id.actionJump)?.run {
            title = getString(R.string.jump) + " " + (listener.percentage.formatPercent()).toString() + " %"
        }
        return super.onMenuOpened(featureId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionJump -> listener.onJumpClick()
            R.id.actionTop -> listener.onGoToTopClick()
            R.id.actionShare -> listener.onShareClick()
            R.id.actionRefresh -> listener.onReloadClick()
            R.id.actionTextSize -> listener.onReadSettingsClick()
            R.id.actionOriginWebPage -> listener.onReadOriginClick()
            R.id.copyLink -> listener.onCopyShareLinkClick()
            R.id.copyUrlOnly -> listener.onCopyUrlClick()
            else -> return super.onOptionsItemSelected(item)
        }
        // Listed items are consumed here; any other item falls through to the superclass.
        return true
    }
}
