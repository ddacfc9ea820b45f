package app.account.ui;

import android.view.View;

import n.q.b.b;

/**
 * Passes every click on to the handler along with the clicked view.
 */
public final class FunctionClickListener implements View.OnClickListener {

    public final b handler;

    public FunctionClickListener(b handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        handler.invoke(view);
    }
}
