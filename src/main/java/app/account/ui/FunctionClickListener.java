/*
 * Adapts a Kotlin one-argument function to a view click listener, passing the clicked view to it
 * and discarding its result.
 */
package app.account.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class FunctionClickListener implements View.OnClickListener {

    public final Function1 handler;

    public FunctionClickListener(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        handler.invoke(view);
    }
}
