/*
 * Runnable that writes a reading progress of 0 and the current time to the stored article matching
 * this brief's URL.
 */
package app.article.list;

import app.article.dao.ArticleDao;
import app.data.model.ArticleBrief;

import com.sellara.rolly.App;

import java.util.Date;

public final class MarkReadTask
implements Runnable {
    public final ArticleBrief article;

    @Override
    public final void run() {
        ArticleDao articleDao = App.Companion.getDatabase().articleDao();
        String link = this.article.url;
        // The time is taken when run executes, not when the task is queued.
        long time = new Date().getTime();
        articleDao.updateProgress(link, 0.0f, time);
    }

    public MarkReadTask(ArticleBrief article) {
        this.article = article;
    }
}
