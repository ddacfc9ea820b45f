/*
 * Downloads RSS or Atom feeds over HTTP, parses them with Rome and stores their entries as Article
 * rows, while reporting progress on the EventBus. syncFeeds walks a feed list and calls fetchFeed
 * for each one. fetchFeed picks a character encoding and hands the text to parseFeed, which
 * retries on parse errors and passes the parsed feed to saveArticles for cleanup and insertion.
 * The syncing and stopSync flags are shared state: a Logout event sets stopSync, and syncFeeds
 * checks it before each feed. The count helpers read browse history to report how many articles
 * follow the last one read.
 */
package com.sellara.rolly.service

import app.ui.helper.AppUtils
import app.ui.helper.ThemeSettings
import com.sellara.rolly.App
import com.sellara.rolly.R
import com.sellara.rolly.dto.Event
import com.sellara.rolly.dto.FeedLastCount
import com.sellara.rolly.entity.Article
import com.sellara.rolly.entity.Feed
import com.rometools.rome.feed.synd.SyndFeed
import com.rometools.rome.io.ParsingFeedException
import com.rometools.rome.io.SyndFeedInput
import com.rometools.rome.io.XmlReader
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.Comparator
import java.util.Date
import java.util.concurrent.TimeUnit

object ArticleService {

    /**
     * Runs on first access of the object, so Logout events are only received once ArticleService
     * has been used.
     */
    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onEvent(event: Event) {
        // Only the Logout key has an effect; every other key is ignored.
        when (event.key) {
            // 标记此次取消同步
            "Logout" -> {
                stopSync = true
            }
            else -> {
            }
        }
    }

    /**
     * Orders by ascending time value; saveArticles uses it so a batch is inserted oldest first.
     */
    class ArticleDateComparator<T> : Comparator<T> {
        override fun compare(article1: T, article2: T): Int {
            return (article1 as Article).time.compareTo((article2 as Article).time)
        }
    }

    var syncing = false
        private set
    /**
     * Cancel request read by syncFeeds before each feed; it is set by the Logout event and cleared
     * when a loop honours it or a new sync starts.
     */
    var stopSync = false

    /**
     * 同步所有的订阅源
     */
    fun syncFeeds(feeds: List<Feed>) {
        // A second call while a sync is running returns at once and posts no events.
        if (syncing) return
        // Clears a cancel left over from an earlier logout so it cannot stop this new run.
        if (stopSync) stopSync = false
        syncing = true
        AppUtils.postEvent("SyncStart", null)
        val bus = EventBus.getDefault()
        val size = feeds.size
        for ((index, feed) in feeds.withIndex()) {
            if (!stopSync) {
                // Progress text is one-based, e.g. the second of five feeds shows 2/5 followed by
                // the feed name.
                AppUtils.postEvent("Syncing", "${index + 1}/$size ${feed.name} ...")
                // fetchFeed returns null on success, which posts OneFeedSyncEnd with the feed; a
                // non-null result is an error text shown as a Syncing message.
                fetchFeed(feed, null)?.let {
                    AppUtils.postEvent("Syncing", "${feed.name} $it")
                } ?: bus.post(Event("OneFeedSyncEnd", feed))
            } else {
                // The cancel is consumed here and the remaining feeds are skipped; SyncEnd is
                // still posted below.
                stopSync = false
                break
            }
        }
        syncing = false
        bus.post(Event("SyncEnd"))
    }

    /** 请求获取所有订阅最后一篇阅读过的文章之后未读的文章数量 */
    fun getLastCounts(feeds: List<Feed>): ArrayList<FeedLastCount> {
        // Only feeds with a browse-history row produce a count, so the result can be shorter than
        // the feed list; 20 is only the initial capacity.
        val lasts = App.database.browsHistoryDao().findByFeedIds(feeds.map { it.id })
        val counts = ArrayList<FeedLastCount>(20)
        for (last in lasts) {
            counts.add(FeedLastCount(last.feedId, App.database.articleDao().countArticlesAfter(last.feedId, last.articleId)))
        }
        return counts
    }

    /**
     * 验证订阅源
     */
    fun validateFeed(feed: Feed): Int? {
        // Fetching also parses and stores the feed's articles, so validation saves entries too;
        // any error text maps to one short parse-error string id, and null means the feed is
        // valid.
        val msg = fetchFeed(feed, null)
        return if (msg != null) R.string.parse_error_short
        else null
    }

    /** 请求一个订阅 */
    fun fetchFeed(feed: Feed, encoding: String?): String? {
        // Returns null when the feed was fetched, parsed and saved, otherwise a message to show;
        // the feed id is used as the request URL.
        try {
            val client = OkHttpClient.Builder().apply {
                // Both timeouts come from the timeout preference in seconds: with the default 15,
                // connecting may take 15 s and reads 15 / 2 + 1 = 8 s.
                connectTimeout(ThemeSettings.preferences.getInt("timeout", 15).toLong(), TimeUnit.SECONDS)
                readTimeout((ThemeSettings.preferences.getInt("timeout", 15) / 2 + 1).toLong(), TimeUnit.SECONDS)
            }.build()
            val response = client.newCall(Request.Builder().apply { url(feed.id) }.build())
            val responseBody = response.execute()
            // With an explicit encoding the raw bytes are decoded in that charset; without one the
            // body is read as a string so its declared encoding can be found.
            val messageXml: String = if (encoding != null) {
                val message = responseBody.body()?.byteStream() ?: return AppUtils.getStringById(R.string.rss_no_content)
                val baos = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                message.use {
                    var len = message.read(buffer)
                    while (len != -1) {
                        baos.write(buffer, 0, len)
                        len = message.read(buffer)
                    }
                }
                baos.close()
                String(baos.toByteArray(), Charset.forName(encoding))
            } else {
                val message = responseBody.body() ?: return AppUtils.getStringById(R.string.rss_no_content)
                val xml = message.string() ?: return AppUtils.getStringById(R.string.rss_no_content)
                // Takes the first encoding="..." in the text, normally from the XML declaration.
                val m = Regex("encoding=\"(.+?)\"").find(xml)
                var enc: String? = null
                m?.groups?.let {
                    if (it.size >= 2) {
                        enc = it[1]!!.value
                    }
                }
                // A non-UTF-8 declaration, e.g. encoding="GBK", triggers a second request whose
                // bytes are decoded as GBK; an unknown charset name makes Charset.forName throw,
                // and the exception message becomes the result.
                if (enc != null && !enc!!.equals("utf-8", ignoreCase = true)) return fetchFeed(feed, enc)
                xml
            }
            parseFeed(messageXml, SyndFeedInput(), feed, encoding, 0)
        } catch (e: IOException) {
            // Network failures without a message fall back to the timeout string; parse errors
            // rethrown by parseFeed land in the general branch.
            return e.message ?: AppUtils.getStringById(R.string.timeout)
        } catch (e: Exception) {
            return e.message ?: AppUtils.getStringById(R.string.something_wrong)
        }
        return null
    }

    /**
     * 获取该订阅最后阅读的文章之后的文章数量
     */
    fun getLastCount(feed: Feed): FeedLastCount? {
        // Null when the feed has no browse history; otherwise the count of stored articles after
        // the last one read.
        App.database.browsHistoryDao().findByFeedId(feed.id)?.let { last ->
            return FeedLastCount(feed.id, App.database.articleDao().countArticlesAfter(feed.id, last.articleId))
        }
        return null
    }

    /**
     * Without an encoding the text is turned into UTF-8 bytes; with one it is re-encoded in that
     * charset so the bytes agree with the declaration XmlReader reads.
     */
    fun parseFeed(xml: String, input: SyndFeedInput, feed: Feed, encoding: String?, retry: Int) {
        try {
            if (encoding == null) {
                saveArticles(input.build(XmlReader(ByteArrayInputStream(xml.toByteArray()))), feed)
            } else {
                saveArticles(input.build(XmlReader(ByteArrayInputStream(xml.toByteArray(charset(encoding))))), feed)
            }
        } catch (e: ParsingFeedException) {
            if (retry >= 2) throw e
            // Replaces C0 control characters except tab, LF and CR with '?'. At most three build
            // attempts are made, after which nothing is saved and the error reaches fetchFeed.
            val sanitized = Regex("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]").replace(xml, "?")
            parseFeed(sanitized, input, feed, encoding, retry + 1)
        }
    }

    fun saveArticles(feedEntries: SyndFeed, feed: Feed) {
        if (feedEntries.entries != null && feedEntries.entries.isNotEmpty()) {
            val articles = ArrayList<Article>(feedEntries.entries!!.size)
            for (entry in feedEntries.entries!!) {
                // The link is preferred; the entry URI is the fallback and may also be null.
                val url = entry.link ?: entry.uri
                val title = entry.title?.trim() ?: "无标题"
                val fid = feed.id
                val author = entry.author?.trim()
                var category: String? = null
                // Non-blank category names are joined with ", " and the trailing separator is
                // trimmed, e.g. a and b give "a, b, " and then "a, b"; with no usable names
                // category stays null.
                entry.categories?.let {
                    val tags: StringBuilder = StringBuilder(10)
                    for (tag in entry.categories!!) {
                        if (tag.name != null && tag.name.isNotBlank()) tags.append(tag.name + ", ")
                    }
                    if (tags.isNotEmpty()) category = tags.toString().trimEnd(',', ' ')
                }
                category = category?.trim()
                // Entries without a publish date are stamped with the current time.
                val time = (entry.publishedDate ?: Date()).time
                val description = entry.description?.value
                // Only the first content block is kept; the description is the fallback.
                var content: String? = entry.contents?.getOrNull(0)?.value
                if (content == null) {
                    content = description
                }
                // Strips fixed sizes, fonts, indents, margins and plain white or black
                // backgrounds, simplifies code tags and empty paragraphs, then normalises line
                // breaks. The br steps collapse runs longest first and then double every single
                // br, so a run of three becomes one and then two. Text not starting with <p or
                // <div is wrapped in a paragraph.
                if (feed.optimize) {
                    content = content?.replace(Regex(
                            "letter-spacing *: *\\d+\\.?\\d* *((px)|(em)|(mm)|(%))? *;?", RegexOption.IGNORE_CASE), "")
                            ?.replace(Regex("font-family *:[a-zA-Z,\\- ]*;?", RegexOption.IGNORE_CASE), "")
                            ?.replace(Regex("font-size *: *\\d+\\.?\\d* *((px)|(em)|(mm)|(%))? *;?", RegexOption.IGNORE_CASE), "")
                            ?.replace(Regex("text-indent *: *\\d+\\.?\\d* *((px)|(em)|(mm))? *;?", RegexOption.IGNORE_CASE), "")
                            ?.replace(Regex("((max-width)|(width)|(height)|(line-height)|(max-height)) *: *\\d+\\.?\\d* *((mm)|(px)|(em)|(%))?", RegexOption.IGNORE_CASE), "")
                            ?.replace(Regex("((margin-left)|(margin-right)) *: *\\d+\\.?\\d* *((mm)|(px)|(em)|(%))?", RegexOption.IGNORE_CASE), "")
                            ?.replace(Regex("((max-width)|(width)|(height)|(max-height)) *= *\"(\\d|(\\d+.\\d+))+ *((mm)|(px)|(em)|(%))?\"", RegexOption.IGNORE_CASE), "")
                            ?.replace(Regex("background(-color)?: *((rgb\\(255, 255, 255\\))|(#[fF]{3,6})|((white)|(WHITE))) *;", RegexOption.IGNORE_CASE), "")
                            ?.replace(Regex("background(-color)?: *((rgb\\(0, 0, 0\\))|(#[0]{3,6})|((black)|(BLACK))) *;", RegexOption.IGNORE_CASE), "")
                            ?.replace(Regex("< *code.*?>", RegexOption.IGNORE_CASE), "<code>")
                            ?.replace("\u3000", " ")
                            ?.replace("&nbsp;&nbsp;", "&nbsp; ")
                            ?.replace("<p><br></p>", "<p></p>")
                            ?.replace("<p><br />" + "</p>", "<p></p>")
                            ?.replace("<p><br/></p>", "<p></p>")
                            ?.replace("style=\";\"", "")
                            ?.replace("style=\" \"", "")
                            ?.replace("style=\"\"", "")
                            ?.replace("<br><br><br><br>", "<br>")
                            ?.replace("<br><br><br>", "<br>")
                            ?.replace("<br><br>", "<br>")
                            ?.replace("<br>", "<br><br>")
                            ?.let { it ->
                                if (it.startsWith("<p", false) || it.startsWith("<div", false)) {
                                    it
                                } else {
                                    "<p>$it</p>"
                                }
                            }
                }
                val a = Article(0, url, title, fid, time, content,
                        null, null, null, author, category, null)
                // With trimHash, everything from the first '#' is dropped, e.g. page#top becomes
                // page.
                if (feed.trimHash && a.url != null && a.url!!.contains('#', false)) a.url = a.url!!.split('#')[0]
                // The first img src in the content becomes the thumbnail unless it contains .svg
                // or starts with the checked equation-image prefix.
                if (a.content != null && feed.resolveThumb) {
                    val dropSpace = a.content!!
                    var content = dropSpace.dropWhile { it.isWhitespace() }
                    val matcher = content.toString().let {
                        Regex("<img.*?src=[\"'](.*?)[\"'].*?/?>", RegexOption.IGNORE_CASE).find(a.content!!)?.groups
                    }
                    var thumb = matcher?.get(1)?.value
                    val wholeImg = matcher?.get(0)?.value
                    if (thumb != null && (thumb.startsWith("https://www.zhihu.com/equation?tex=", false)
                                    || thumb.contains(".svg", false))) thumb = null
                    if (thumb != null) {
                        a.thumb = thumb
                    }
                    // Only content beginning with <img, <p><img or <div><p><img, compared without
                    // regard to case, qualifies. The tag is removed from the copy with leading
                    // whitespace dropped, and that copy is what gets stored.
                    if (wholeImg != null && thumb != null && (content.startsWith("<div><p><img", true)
                                    || content.startsWith("<p><img", true)
                                    || content.startsWith("<img", true))) {
                        // 正文以图片开头时，把该图片从正文中移除并作为封面
                        val indexOfImg = content.indexOf(wholeImg)
                        if (indexOfImg >= 0) content = content.removeRange(indexOfImg, indexOfImg + wholeImg.length)
                        a.content = content
                        a.cover = thumb
                    }
                }
                articles.add(a)
            }
            // The whole sorted batch goes to the DAO in a single insert call.
            if (articles.size > 1) articles.sortWith(ArticleDateComparator())
            App.database.articleDao().insert(articles)
        }
    }
}
