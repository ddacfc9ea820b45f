package app.article.list;

import app.article.dao.ArticleDao;
import app.article.dao.ArticleDaoImpl;
import app.model.Article2;

import com.sellara.rolly.App;

import java.util.Date;

public final class MarkReadTask
implements Runnable {
    public final Article2 $article;

    @Override
    public final void run() {
        // Writes progress 0 and the current time for the article's link. The row is found by link.
        ArticleDao articleDao = App.Companion.getDatabase().articleDao();
        String link = this.$article.link;
        long time = new Date().getTime();
        ((ArticleDaoImpl) articleDao).updateProgress(link, 0.0f, time);
    }

    public MarkReadTask(Article2 article2) {
        this.$article = article2;
    }
}
