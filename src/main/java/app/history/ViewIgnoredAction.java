/*
 * A stateless callback that does nothing. It only checks that the view is non-null and returns
 * Unit, so the shared INSTANCE can serve wherever a no-op handler is needed.
 */
package app.history;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewIgnoredAction extends Lambda implements Function1 {
    public static final ViewIgnoredAction INSTANCE = new ViewIgnoredAction();

    public ViewIgnoredAction() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkParameterIsNotNull((View) it, "it");
        return Unit.INSTANCE;
    }
}
