/*
 * Runs one article-page query for an ArticleListFragment, chosen by mode, and returns the list
 * after passing it to HistorySync. Both modes read the only_unread preference to choose between
 * the unread-only and all-article DAO queries. Page size and feed ID are taken from the fragment
 * at call time.
 */
package app.article.list;

import android.content.SharedPreferences;

import app.article.dao.ArticleDao;
import app.data.model.ArticleBrief;
import app.repository.HistorySync;
import app.ui.helper.ThemeSettings;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Mode 0 loads the next page of the feed, mode 1 its first page.
public final class ArticleLoader
extends Lambda
implements Function0 {
    /**
     * Any value other than 0 or 1 throws when invoked.
     */
    public final int mode;
    /**
     * The fragment this loader reads from, cast to ArticleListFragment on every use.
     */
    public final Object $this_run;

    @Override
    public final Object invoke() {
        int mode = this.mode;
        // Mode 1 is handled first; mode 0 falls through to the next-page query below.
        if (mode != 0) {
            if (mode != 1) {
                throw null;
            }
            // ThemeSettings.preferences must be initialized before invoke, or this throws.
            SharedPreferences sharedPreferences = ThemeSettings.preferences;
            if (sharedPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
            List<ArticleBrief> list;
            if (sharedPreferences.getBoolean("only_unread", false)) {
                ArticleDao repository = ((ArticleListFragment) this.$this_run).getRepository();
                int pageSize = ((ArticleListFragment) this.$this_run).getPageSize();
                String feedId = ArticleListFragment.getFeed((ArticleListFragment) this.$this_run).getId();
                list = repository.getUnreadArticlesByFeed(pageSize, 0, feedId);
            } else {
                ArticleDao repository = ((ArticleListFragment) this.$this_run).getRepository();
                int pageSize = ((ArticleListFragment) this.$this_run).getPageSize();
                String feedId = ArticleListFragment.getFeed((ArticleListFragment) this.$this_run).getId();
                list = repository.getArticlesByFeed(pageSize, 0, feedId);
            }
            // First-page results also go through history sync before being returned.
            HistorySync.INSTANCE.updateBrowsHistory(list);
            return list;
        }
        SharedPreferences sharedPreferences = ThemeSettings.preferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        List<ArticleBrief> list;
        if (sharedPreferences.getBoolean("only_unread", false)) {
            ArticleDao repository = ((ArticleListFragment) this.$this_run).getRepository();
            int pageSize = ((ArticleListFragment) this.$this_run).getPageSize();
            int page = ((ArticleListFragment) this.$this_run).getPage();
            // The next-page offset is pageSize times the fragment's current page. Example:
            // pageSize 20 and page 3 skip 60 rows and request rows 61 to 80.
            int offset = ((ArticleListFragment) this.$this_run).getPageSize() * page;
            String feedId = ArticleListFragment.getFeed((ArticleListFragment) this.$this_run).getId();
            list = repository.getUnreadArticlesByFeed(pageSize, offset, feedId);
        } else {
            ArticleDao repository = ((ArticleListFragment) this.$this_run).getRepository();
            int pageSize = ((ArticleListFragment) this.$this_run).getPageSize();
            int page = ((ArticleListFragment) this.$this_run).getPage();
            int offset = ((ArticleListFragment) this.$this_run).getPageSize() * page;
            String feedId = ArticleListFragment.getFeed((ArticleListFragment) this.$this_run).getId();
            list = repository.getArticlesByFeed(pageSize, offset, feedId);
        }
        // History sync gets every page loaded, including empty ones.
        HistorySync.INSTANCE.updateBrowsHistory(list);
        return list;
    }

    public ArticleLoader(int mode, Object articleListFragment) {
        super(0);
        this.mode = mode;
        this.$this_run = articleListFragment;
    }
}
