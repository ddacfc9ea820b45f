/*
 * Resets one article's stored progress to 0 in the local database, keyed by the article's url, and
 * stamps it with the current time in milliseconds.
 */
package app.history;

import com.sellara.rolly.App;

import app.data.model.ArticleBrief;

import java.util.Date;

public final class ArticleReadTask implements Runnable {
    public final ArticleBrief article;

    public ArticleReadTask(ArticleBrief article2) {
        this.article = article2;
    }

    @Override
    public final void run() {
        App.Companion.getDatabase().articleDao().updateProgress(this.article.url, 0.0f, new Date().getTime());
    }
}
