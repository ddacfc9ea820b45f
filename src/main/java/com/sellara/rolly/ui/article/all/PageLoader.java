/*
 * Zero-argument article loader whose mode chooses the query: 0 fetches the page at AllFragment's
 * current page index, and 1 fetches from offset 0. Both read only unread articles when only_unread
 * is on and restrict the query to getSourceNames. Each passes the result to
 * HistorySync.updateBrowsHistory before returning it.
 */
package com.sellara.rolly.ui.article.all;

import app.article.dao.ArticleDao;
import app.ui.helper.ThemeSettings;
import app.repository.HistorySync;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PageLoader extends Lambda implements Function0 {
    public final int mode;
    /**
     * Held as Object and cast to AllFragment on each call, so any other type fails with
     * ClassCastException when invoke runs.
     */
    public final Object fragment;

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                List articles;
                if (ThemeSettings.preferences.getBoolean("only_unread", false)) {
                    // The offset is pageSize * page; pageSize 20 and page 2 give offset 40. Only feeds in getSourceNames are queried.
                    articles = ((AllFragment) this.fragment).getRepository().getUnreadArticlesByFeeds(((AllFragment) this.fragment).getPageSize(), ((AllFragment) this.fragment).getPageSize() * ((AllFragment) this.fragment).getPage(), ((AllFragment) this.fragment).getSourceNames());
                } else {
                    articles = ((AllFragment) this.fragment).getRepository().getArticlesByFeeds(((AllFragment) this.fragment).getPageSize(), ((AllFragment) this.fragment).getPageSize() * ((AllFragment) this.fragment).getPage(), ((AllFragment) this.fragment).getSourceNames());
                }

                HistorySync.INSTANCE.updateBrowsHistory(articles);
                return articles;
            case 1:
                List firstPage;
                if (ThemeSettings.preferences.getBoolean("only_unread", false)) {
                    // Offset 0 regardless of the current page, so this always yields the first
                    // pageSize articles.
                    firstPage = ((AllFragment) this.fragment).getRepository().getUnreadArticlesByFeeds(((AllFragment) this.fragment).getPageSize(), 0, ((AllFragment) this.fragment).getSourceNames());
                } else {
                    firstPage = ((AllFragment) this.fragment).getRepository().getArticlesByFeeds(((AllFragment) this.fragment).getPageSize(), 0, ((AllFragment) this.fragment).getSourceNames());
                }

                HistorySync.INSTANCE.updateBrowsHistory(firstPage);
                return firstPage;
            default:
                // throw null raises NullPointerException, so a mode other than 0 or 1 fails only
                // when invoked, not at construction.
                throw null;
        }

    }

    public PageLoader(int mode, Object fragment) {
        super(0);
        this.mode = mode;

        this.fragment = fragment;
    }
}
