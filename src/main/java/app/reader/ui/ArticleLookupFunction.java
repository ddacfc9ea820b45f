package app.reader.ui;

import app.article.dao.ItemDao;
import app.reader.core.db.ItemDaoImpl;

import com.sellara.rolly.App;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArticleLookupFunction extends Lambda implements Function0 {
    public final TextFragment fragment;

    @Override
    public Object invoke() {
        ItemDao itemDao = App.companion.getDatabase().itemDao();
        // The URL is read at invoke time, so it follows any setArticle made after construction.
        // The DAO must be an ItemDaoImpl or the cast throws.
        String url = this.fragment.getArticle().url;
        return ((ItemDaoImpl)itemDao).getArticleByUrl(url);
    }

    public ArticleLookupFunction(TextFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
