/*
 * Binds one article summary into a list row. The row shows the title with an optional keyword
 * highlight, the author and relative time, the open-in-browser icon, a title color for read or
 * unread, the divider and a Glide-loaded thumbnail. The click and long-press listeners are set
 * once in init and read the current article from view.tag, which bind sets first, so bind must run
 * before a tap is handled. The keyword lambda is asked again on every bind, so a changed search
 * term appears at the next bind.
 */
package app.article.list

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2
import com.sellara.rolly.dto.TextSize
import app.data.model.ArticleBrief
import com.sellara.rolly.ui.gallery.GalleryActivity
import app.ui.helper.TimeFormatter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.util.Date

class ArticleViewHolder(
    val view: View,
    val onClick: (View, ArticleBrief) -> Unit,
    val textSize: TextSize,
    fontRefresh: Boolean,
    private val colorNormal: Int,
    private val colorModified: Int,
    private val keyword: (() -> String?)? = null,
    private val showBottomDisc: Boolean = true
) : RecyclerView.ViewHolder(view) {

    private val title = view.findViewById<TextView>(R.id.title)
    private val imageThumb = view.findViewById<ImageView>(R.id.imageThumb)
    private val imageThumbCard = view.findViewById<CardView>(R.id.imageThumbCard)
    private val author = view.findViewById<TextView>(R.id.author)
    val viewClick: View = view.findViewById(R.id.viewClick)
    private val divider: View = view.findViewById(R.id.divider)
    private val imgOpenBrowser: ImageView = view.findViewById(R.id.imgOpenBrowser)

    init {
        viewClick.setOnClickListener {
            // Mark the title as read before forwarding the click
            title.setTextColor(colorModified)
            // The callback gets the row's root view, not viewClick, together with the article
            // stored by the last bind.
            onClick(view, view.tag as ArticleBrief)
        }
        // The five TextSize levels map to sizes that TextView.setTextSize(float) reads as sp, so
        // MIDDLE gives 18sp; the size is fixed for the holder's lifetime.
        title.setTextSize(when (textSize) {
            TextSize.VERY_VERY_SMALL -> 14f
            TextSize.VERY_SMALL -> 15f
            TextSize.SMALL -> 16f
            TextSize.MIDDLE -> 18f
            TextSize.LARGE -> 20f
        })
        // Long press opens the article image in the gallery
        viewClick.setOnLongClickListener {
            val article = view.tag as ArticleBrief
            val url = article.thumb

            // A null or blank thumb still returns true, so the long press is consumed but nothing
            // opens.
            if (url.isNullOrBlank()) {
                return@setOnLongClickListener true
            }
            val context = imageThumb.context
            // The gallery gets a single-image list starting at index 0, plus the article, its
            // color wrapped in Color2 and its trimPicParam.
            context.startActivity(GalleryActivity.companion.createIntent(imageThumb.context, arrayListOf(url!!), 0, article, Color2(article.color!!), article.trimPicParam))
            true
        }
    }

    fun bind(article: ArticleBrief) {
        view.tag = article

        // Highlight the search keyword inside the title, ignoring case
        val highlight = keyword?.invoke()
        // Example: keyword "cat" and title "Black Cat and cat" split ignoring case into "Black ",
        // " and " and "". They are joined with the highlighted keyword as typed, so both matches
        // show as "cat". Without a match the plain title is used.
        if (highlight.isNullOrBlank() || !article.title.contains(highlight, true)) {
            title.text = article.title
        } else {
            // The title's own text is escaped, so only the highlight is read as markup.
            title.text = Html.fromHtml(article.title.split(highlight, ignoreCase = true).joinToString("<strong><font color='red'>${TextUtils.htmlEncode(highlight)}</font></strong>") { TextUtils.htmlEncode(it) })
        }

        divider.visibility = View.VISIBLE

        // The author name and the relative time are separated by two spaces.
        author.text = "${article.name}  ${TimeFormatter.instance.formatRelative(Date(article.time))}"

        if (article.openBrowser) {
            imgOpenBrowser.visibility = View.VISIBLE
        } else {
            imgOpenBrowser.visibility = View.GONE
        }

        // Any non-null percentage gets colorModified, the same color a click applies, so the color
        // stays right when the row is recycled.
        if (article.percentage == null) {
            title.setTextColor(colorNormal)
        } else {
            title.setTextColor(colorModified)
        }

        // INVISIBLE keeps the divider's space, so the row height is the same whether or not it is
        // shown.
        if (showBottomDisc) {
            divider.visibility = View.VISIBLE
        } else {
            divider.visibility = View.INVISIBLE
        }

        // GONE collapses the thumbnail card when there is no thumb or resolveThumb is false.
        if (article.thumb.isNullOrBlank() || !article.resolveThumb) {
            imageThumbCard.visibility = View.GONE
        } else {
            imageThumbCard.visibility = View.VISIBLE

            // Glide.with(view) ties the request to the view's lifecycle, and into(imageThumb)
            // replaces any earlier request on this recycled ImageView, showing the placeholder
            // while loading.
            Glide.with(view)
                .load(article.thumb)
                .apply(options)
                .transition(transitionOptions)
                .into(imageThumb)
        }
    }

    /**
     * Shared by all holders, so the options are built only once; the cross-fade lasts 300 ms.
     */
    companion object {
        val options = RequestOptions().placeholder(R.drawable.img_loading)
        val transitionOptions = DrawableTransitionOptions.withCrossFade(300)
    }
}
