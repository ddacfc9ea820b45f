/*
 * Wraps a Kotlin one-argument function as a view click listener; each click invokes it with the
 * clicked view and ignores the result.
 */
package app.account.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class LambdaClickListener implements View.OnClickListener {

    public final Function1 handler;

    public LambdaClickListener(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        handler.invoke(view);
    }
}
