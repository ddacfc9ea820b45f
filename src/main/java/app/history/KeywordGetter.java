/*
 * Exposes the history fragment's keyword field as a no-argument callable. The field is read on
 * every call, so later changes to keyword are seen.
 */
package app.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class KeywordGetter extends Lambda implements Function0 {
    public final HistoryFragment controller;

    public KeywordGetter(HistoryFragment historyFragment) {
        super(0);
        this.controller = historyFragment;
    }

    @Override
    public Object invoke() {
        return this.controller.keyword;
    }
}
