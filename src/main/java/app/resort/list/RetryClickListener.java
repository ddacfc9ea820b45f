/*
 * Snackbar retry action that passes the RetryHolder's outer fragment to
 * ResortFragment.saveFragmentOrder.
 */
package app.resort.list;

import android.view.View;

import com.sellara.rolly.ui.resort.ResortFragment;

public final class RetryClickListener implements View.OnClickListener {
    public final ResortFragment.RetryHolder holder;

    @Override
    public final void onClick(View v) {
        ResortFragment.saveFragmentOrder(holder.outer);
    }

    public RetryClickListener(ResortFragment.RetryHolder holder) {
        this.holder = holder;
    }
}
