package app.repository;

import app.article.dao.BrowsHistoryDao_Impl;
import app.article.model.Article;

import com.sellara.rolly.App;
import com.sellara.rolly.entity.BrowsHistory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class HistorySync {

    public static final HistorySync INSTANCE = new HistorySync();

    /**
     * Groups the articles by feed and, for each feed, stores its highest article id when that id
     * is newer than the saved history entry.
     */
    public final void updateBrowsHistory(@NotNull List<Article> articles) {
        // LinkedHashMap keeps feeds in first-seen order, so the rows to insert follow the order of
        // the input list.
        Map<String, List<Article>> subArticles = new LinkedHashMap<>();
        for (Article article : articles) {
            List<Article> feedArticles = subArticles.get(article.feedId);
            if (feedArticles == null) {
                feedArticles = new ArrayList<>();
                subArticles.put(article.feedId, feedArticles);
            }
            feedArticles.add(article);
        }

        // Histories are loaded once and scanned for each feed; the first entry with a matching
        // feed id is used.
        Iterable<BrowsHistory> histories = ((BrowsHistoryDao_Impl) App.Companion.db().getBrowsHistoryDao())
            .getAll();

        ArrayList<BrowsHistory> toInsert = new ArrayList<>(20);
        for (Map.Entry<String, List<Article>> entry : subArticles.entrySet()) {
            // newest article of the feed, the first one wins on equal ids
            Article latest = null;
            for (Article article : entry.getValue()) {
                if (latest == null || latest.articleId < article.articleId) {
                    latest = article;
                }
            }
            if (latest != null) {
                BrowsHistory history = null;
                for (BrowsHistory item : histories) {
                    if (Objects.equals(item.getFeedId(), entry.getKey())) {
                        history = item;
                        break;
                    }
                }
                // Only a newer id is written. For example, a stored 40 and a latest 42 queues 42,
                // while a stored 42 or more queues nothing.
                if (history == null || history.getArticleId() < latest.articleId)
                    toInsert.add(new BrowsHistory(entry.getKey(), latest.articleId));
            }
        }

        ((BrowsHistoryDao_Impl) App.Companion.db().getBrowsHistoryDao()).insert(toInsert);
    }
}
