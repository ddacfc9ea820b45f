/*
 * Requests the next page of history when the callback fires. It reads the fragment's current page
 * index and loads that index plus one, passing true; for example, index 2 loads page 3. The
 * article argument is only null-checked, so any item loads the same next page.
 */
package app.history;

import app.data.model.ArticleBrief;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoadMoreHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    public final HistoryFragment controller;

    public LoadMoreHandler(HistoryFragment historyFragment) {
        super(1);
        this.controller = historyFragment;
    }

    @Override
    public Unit invoke(Object article) {
        Intrinsics.checkParameterIsNotNull((ArticleBrief) article, "it");
        HistoryFragment historyFragment = this.controller;
        historyFragment.loadPage(historyFragment.getPageIndex() + 1, true);
        return Unit.INSTANCE;
    }
}
