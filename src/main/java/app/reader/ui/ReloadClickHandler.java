/*
 * Kotlin Function1 that ignores its view argument, forwards to the fragment's onReloadClick and
 * returns Unit, so a click callback can trigger a reload.
 */
package app.reader.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ReloadClickHandler extends Lambda implements Function1 {
    public final TextFragment fragment;

    @Override
    public Object invoke(Object view) {
        this.fragment.onReloadClick();
        return Unit.INSTANCE;
    }

    public ReloadClickHandler(TextFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
