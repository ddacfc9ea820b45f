package app.history;

import android.view.View;

import app.model.Article;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ArticleViewAction extends Lambda implements Function2 {
    public final HistoryFragment controller;

    public ArticleViewAction(HistoryFragment historyFragment) {
        super(2);
        this.controller = historyFragment;
    }

    @Override
    public Object invoke(Object view, Object article) {
        View view2 = (View) view;
        Article article2 = (Article) article;
        // Both arguments must be non-null; a null throws before the history fragment's onItemClick
        // is reached.
        Intrinsics.checkParameterIsNotNull(view2, "view");
        Intrinsics.checkParameterIsNotNull(article2, "article");
        HistoryFragment.onItemClick(this.controller, view2, article2);
        return Unit.INSTANCE;
    }
}
