package app.account.ui;

import android.view.View;

import n.q.b.b;

/**
 * Passes each clicked view to the handler, the same way FunctionClickListener does.
 */
public final class LambdaClickListener implements View.OnClickListener {

    public final b handler;

    public LambdaClickListener(b handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        handler.invoke(view);
    }
}
