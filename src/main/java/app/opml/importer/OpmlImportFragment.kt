/*
 * Shows the outlines of an OPML file, passed as a File in the hosting activity's intent extra
 * "File", as a checkable list and imports the checked ones as feeds. onCreateView reads the file,
 * attaches the adapter to the shared outlines list and parses the file synchronously. A parse
 * failure posts an alert that finishes the activity. The import menu action asks for confirmation,
 * then saveOutlines runs ImportFeedsTask through AppUtils.runWithFragment and either posts an
 * EventBus event with a done dialog or offers a retry snackbar. Each Outline's isChecked flag is
 * the selection state shared by the adapter and the menu actions.
 */
package app.opml.importer

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.repository.FeedRepository
import app.ui.helper.AppUtils
import com.sellara.rolly.App
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2
import com.sellara.rolly.dto.Event
import com.sellara.rolly.dto.Outline
import com.sellara.rolly.entity.Feed
import com.google.android.material.snackbar.Snackbar
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.greenrobot.eventbus.EventBus

class OpmlImportFragment : Fragment() {
    private lateinit var recycler : RecyclerView
    private lateinit var outlineFile : File
    /**
     * Only parseOutlines adds to this list, and the adapter holds the same list, so every change
     * must be followed by notifyDataSetChanged to show up. The 200 is just the starting capacity.
     */
    private val outlines = ArrayList<Outline>(200)
    /**
     * This no-argument Handler posts to the looper of the thread that constructs the fragment.
     */
    private val handler = Handler()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_import, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_import, container, false)
        // Without a File extra the activity is finished and the bare layout is returned before the
        // menu, the list or parsing are set up.
        val file = activity?.intent?.getSerializableExtra("File") as File?
        if(file != null) {
            outlineFile = file
        }else{
            activity?.finish()
            return root
        }

        setHasOptionsMenu(true)
        recycler = root.findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        // The adapter must be attached before parseOutlines, which refreshes it through
        // recycler.adapter.
        recycler.adapter = OutlineAdapter(outlines)

        try{
            // This runs after recycler is assigned because parseOutlines reads the theme color
            // from it.
            parseOutlines()
        }catch (e : Exception){
            // The alert is posted rather than shown inline, and it is skipped if the fragment has
            // lost its context by the time the post runs.
            handler.post {
                if(context == null)
                    return@post
                AlertDialog.Builder(context!!)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.parse_xml_error)
                    .setPositiveButton(android.R.string.ok){ _ : DialogInterface, _ : Int ->
                        activity?.finish()
                    }
                    .show()
            }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.actionImport -> {
                // This filtered snapshot, not the live list, is what the confirm listener later
                // imports.
                val checkedOutlines = outlines.filter{ o -> o.isChecked}
                if(checkedOutlines.isEmpty()){
                    AppUtils.showSnackbarRes(recycler, R.string.choose_one_at_least)
                }else {
                    // Above 100 a fixed warning replaces the count. For example, 101 checked
                    // outlines show the warning, while 100 show the hint formatted with 100.
                    val msg =
                        if(checkedOutlines.size > 100)
                            getString(R.string.warn_great_than_100)
                        else
                            String.format(getString(R.string.sure_import_hint), checkedOutlines.size)
                    AlertDialog.Builder(context!!)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(msg)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, ImportConfirmListener(this, checkedOutlines))
                        .show()
                }
            }
            R.id.actionSelectAll -> {
                setAllChecked(true)
            }
            R.id.actionUnSelectAll -> {
                setAllChecked(false)
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * This receives the confirmed list from the confirm listener or from a retry. Each call builds
     * a fresh feeds list, so a retry recreates every Feed from the same outlines.
     */
    fun saveOutlines(e : List<Outline>){
        val color = Color2(AppUtils.getThemeColor(recycler))

        val feeds = ArrayList<Feed>(e.size)

        // The loading dialog is cancelled in the callback whatever the result is.
        var d = AppUtils.createLoadingDialog(context)
        AppUtils.runWithFragment(this, handler, ImportFeedsTask(e, color, feeds), { r : Boolean ->
            d?.cancel()
            if(r) {
                // Listeners learn of new subscriptions only when the repository reports success.
                EventBus.getDefault().post(Event("SubscribeChange"))
                AlertDialog.Builder(context!!)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.import_done)
                    .setPositiveButton(android.R.string.ok, FinishActivityListener(this))
                    .setNegativeButton(R.string.continue_import, null)
                    .setCancelable(false)
                    .show()
            }else {
                // The retry action keeps the same outline list, so pressing it calls saveOutlines
                // again with identical input.
                Snackbar.make(recycler, R.string.save_failed, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, RetryImportClickListener(this, e)).show()
            }
        })
    }

    fun setAllChecked(status : Boolean) {
        outlines.forEach { o -> o.isChecked = status }
        recycler.adapter?.notifyDataSetChanged()
    }

    /**
     * Runs as a Boolean-returning function object, filling the caller's feeds list and returning
     * the result of FeedRepository.addFeeds.
     */
    private class ImportFeedsTask(private val outlines: List<Outline>, private val color : Color2, private val feeds : ArrayList<Feed>) : () -> Boolean {
        override fun invoke(): Boolean {
            // Orders increase by one per outline in list order, starting after the stored maximum,
            // or at 1 when the table is empty.
            var order = (App.database.feedDao().findMaxOrder() ?: 0) + 1

            outlines.forEach {
                // Every feed starts with the theme color, icon type 2 and the title's first letter
                // as icon. substring(0, 1) cannot fail because parseOutlines keeps only non-blank
                // titles.
                val feed = Feed(it.xmlUrl!!, color.colorString, 2, it.title!!.substring(0, 1), it.title!!, null, order++, true, false, false, false, null, 0, true, false)
                if(it.isRollyOutline){
                    feed.icon = it.icon
                    feed.iconType = it.iconType
                    // The !! holds because parseOutlines always gives Rolly outlines a color,
                    // falling back to the default.
                    feed.color = it.color!!
                    feed.desc = it.desc
                }
                feeds.add(feed)
            }
            return FeedRepository.INSTANCE.addFeeds(feeds)
        }
    }

    private fun parseOutlines() {
        val color = Color2(AppUtils.getThemeColor(recycler))

        val factory = DocumentBuilderFactory.newInstance()
        // Refuse external entities; not every parser supports these features
        try {
            // These features turn off resolution of external general and parameter entities while
            // parsing outlineFile.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (ignored : Exception) {
        }
        val doc = factory.newDocumentBuilder().parse(outlineFile)
        // This list holds outline elements at every nesting depth in document order, so category
        // outlines are visited too. Only those that pass the title and URL checks are kept.
        val outlineNodes = doc.getElementsByTagName("outline")

        for (i in 0 until outlineNodes.length) {
            val n = outlineNodes.item(i)
            // The title attribute is preferred, and the text attribute is used when title is
            // absent.
            val title = n.attributes.getNamedItem("title")?.nodeValue ?: n.attributes.getNamedItem("text")?.nodeValue
            val xmlUrl = n.attributes.getNamedItem("xmlUrl")?.nodeValue
            val iconType = (n.attributes.getNamedItem("iconType")?.nodeValue)
            val icon = n.attributes.getNamedItem("icon")?.nodeValue
            var desc = n.attributes.getNamedItem("desc")?.nodeValue
            if(desc != null && desc.isBlank())
                desc = null
            val colorValue = n.attributes.getNamedItem("color")?.nodeValue

            // A Rolly outline needs iconType to be exactly "0", "1" or "2", so the toInt below
            // cannot throw.
            val isRolly = iconType != null && iconType in iconTypes

            if (title != null && xmlUrl != null
                && !title.isBlank() && !xmlUrl.isBlank()
                && (xmlUrl.startsWith("https://", true) || xmlUrl.startsWith("http://", true))) {

                val o = Outline(title, xmlUrl)
                if(isRolly){
                    o.isRollyOutline = true
                    o.iconType = iconType!!.toInt()
                    o.icon = icon
                    // Types 1 and 2 keep the given icon, and type 0 always drops it.
                    if(o.iconType == 1 || o.iconType == 2){
                        if(o.icon == null || o.icon!!.isBlank()) {
                            // Fall back to the title's first letter
                            o.iconType = 2
                            o.icon = o.title!!.substring(0,1)
                        }
                    }else {
                        o.icon = null
                    }
                    o.desc = desc
                    o.color = colorValue
                    // Only '#' plus six hex digits is kept. For example, "#1A2B3C" stays, while
                    // "#FFF" or "1A2B3C" get the theme color.
                    if(o.color == null || o.color!!.isBlank() || !o.color!!.matches(colorPattern))
                        o.color = color.colorString  //Use Default Color
                }

                outlines.add(o)
            }
        }

        // The subtitle counts only the accepted outlines and is posted to the handler.
        handler.post {
            (activity as AppCompatActivity?)?.supportActionBar?.subtitle =
                String.format(getString(R.string.has_outline_total), outlines.size)
        }

        // The list was filled in place, so the whole adapter is refreshed once after the loop.
        recycler.adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * These are the iconType strings that mark a Rolly outline, matched as exact text.
         */
        val iconTypes = arrayOf("0", "1", "2")
        val colorPattern = "^#([0-9a-fA-F]{6})$".toRegex()
    }
}
