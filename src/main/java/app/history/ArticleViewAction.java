/*
 * Forwards a tap on a history row to the history fragment, which opens the tapped article. The
 * view is only checked, never used.
 */
package app.history;

import android.view.View;

import app.data.model.ArticleBrief;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ArticleViewAction extends Lambda implements Function2 {
    /**
     * This is a strong reference, so the fragment stays reachable for as long as this callback is
     * held.
     */
    public final HistoryFragment controller;

    public ArticleViewAction(HistoryFragment historyFragment) {
        super(2);
        this.controller = historyFragment;
    }

    @Override
    public Object invoke(Object view, Object article) {
        View view2 = (View) view;
        ArticleBrief article2 = (ArticleBrief) article;
        // Both arguments must be non-null; a null throws before the history fragment's openArticle
        // is reached.
        Intrinsics.checkParameterIsNotNull(view2, "view");
        Intrinsics.checkParameterIsNotNull(article2, "article");
        this.controller.openArticle(article2);
        return Unit.INSTANCE;
    }
}
