/*
 * Loads the first page of read articles from the app database, sized by the fragment's page size,
 * and returns whatever the DAO query gives.
 */
package app.history;

import com.sellara.rolly.App;

import app.article.dao.ArticleDao;
import app.ui.helper.AppUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoadFirstPageTask extends Lambda implements Function0 {
    public final HistoryFragment controller;

    public LoadFirstPageTask(HistoryFragment historyFragment) {
        super(0);
        this.controller = historyFragment;
    }

    @Override
    public Object invoke() {
        ArticleDao dao = App.Companion.getDatabase().articleDao();
        // pageSize is read on each invocation, so a change on the fragment applies to the next
        // load.
        int pageSize = this.controller.pageSize;
        // Offset for page 1, so this always fetches the first page of read articles.
        int pageOffset = AppUtils.INSTANCE.pageOffset(1, pageSize);
        return dao.getReadArticles(pageSize, pageOffset);
    }
}
