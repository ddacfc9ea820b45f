/*
 * Advances per-feed browse history from a list of articles. Articles are grouped by feed, the
 * highest article id in each group is found, and a history row is written only when the feed has
 * none yet or its stored id is lower.
 */
package app.repository;

import app.data.model.ArticleBrief;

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

    public final void updateBrowsHistory(@NotNull List<ArticleBrief> articles) {
        // LinkedHashMap keeps feeds in the order they first appear in the input.
        Map<String, List<ArticleBrief>> subArticles = new LinkedHashMap<>();
        for (ArticleBrief article : articles) {
            List<ArticleBrief> feedArticles = subArticles.get(article.feedId);
            if (feedArticles == null) {
                feedArticles = new ArrayList<>();
                subArticles.put(article.feedId, feedArticles);
            }
            feedArticles.add(article);
        }

        Iterable<BrowsHistory> histories = App.Companion.getDatabase().browsHistoryDao()
            .getAll();

        ArrayList<BrowsHistory> toInsert = new ArrayList<>(20);
        for (Map.Entry<String, List<ArticleBrief>> entry : subArticles.entrySet()) {
            // newest article of the feed, the first one wins on equal ids
            ArticleBrief latest = null;
            for (ArticleBrief article : entry.getValue()) {
                if (latest == null || latest.id < article.id) {
                    latest = article;
                }
            }
            if (latest != null) {
                BrowsHistory history = null;
                // Linear scan over all stored history for each feed; the first row matching the
                // feed id is used.
                for (BrowsHistory item : histories) {
                    if (Objects.equals(item.getFeedId(), entry.getKey())) {
                        history = item;
                        break;
                    }
                }
                // E.g. stored 120 and latest 130 adds a row for 130; stored 130 or higher adds
                // nothing.
                if (history == null || history.getArticleId() < latest.id)
                    toInsert.add(new BrowsHistory(entry.getKey(), latest.id));
            }
        }

        // Called even when toInsert is empty.
        App.Companion.getDatabase().browsHistoryDao().insert(toInsert);
    }
}
