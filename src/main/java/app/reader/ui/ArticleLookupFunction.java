package app.reader.ui;

import app.article.dao.ArticleDao;

import com.sellara.rolly.App;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArticleLookupFunction extends Lambda implements Function0 {
    public final TextFragment fragment;

    @Override
    public Object invoke() {
        ArticleDao itemDao = App.Companion.getDatabase().articleDao();
        // The URL is read at invoke time, so it follows any setArticle made after construction.
        String url = this.fragment.getArticle().url;
        return itemDao.getArticleByUrl(url);
    }

    public ArticleLookupFunction(TextFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
