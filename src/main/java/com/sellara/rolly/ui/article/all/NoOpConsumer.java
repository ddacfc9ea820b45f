/*
 * Single-argument callback that ignores its argument and returns Unit, used in AllFragment.refresh
 * to drop the background result.
 */
package com.sellara.rolly.ui.article.all;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpConsumer extends Lambda implements Function1 {
    public static final NoOpConsumer instance = new NoOpConsumer();

    @Override
    public Object invoke(Object result) {
        return Unit.INSTANCE;
    }

    public NoOpConsumer() {
        super(1);
    }
}
