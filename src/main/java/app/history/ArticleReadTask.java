package app.history;

import com.sellara.rolly.App;

import app.db.ArticleDaoImpl;
import app.model.Article;

import java.util.Date;

/**
 * Resets the article's progress to 0 and stamps the current time in epoch milliseconds.
 */
public final class ArticleReadTask implements Runnable {
    public final Article article;

    public ArticleReadTask(Article article2) {
        this.article = article2;
    }

    @Override
    public final void run() {
        ((ArticleDaoImpl) App.Companion.getDatabase().articleDao()).updateProgress(this.article.id, 0.0f, new Date().getTime());
    }
}
