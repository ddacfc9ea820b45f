/*
 * Adapts a Kotlin one-argument function into a click listener that passes the clicked view to it.
 * If the function returns null, the not-null check makes the click throw.
 */
package app.color;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final public class FunctionClickListener implements View.OnClickListener {
    public final Function1 action;

    public FunctionClickListener(Function1 action) {
        super();
        this.action = action;
    }

    @Override
    public final void onClick(View it) {
        final Object invoke = this.action.invoke(it);
        Intrinsics.checkExpressionValueIsNotNull((Object)invoke, "invoke(...)");
    }

}
