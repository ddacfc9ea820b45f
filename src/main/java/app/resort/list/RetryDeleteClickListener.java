/*
 * Retry action for a failed delete. It reaches the DeleteFeedClickListener behind the result
 * handler and calls confirmDelete again with that listener's fragment, position, view and feed.
 */
package app.resort.list;

import android.view.View;

import com.sellara.rolly.ui.resort.ResortFragment;

public final class RetryDeleteClickListener implements View.OnClickListener {
    public final DeleteFeedClickListener.DeleteResultHandler handler;

    @Override
    public final void onClick(View v) {
        DeleteFeedClickListener outer = handler.getListener();
        ResortFragment.confirmDelete(outer.fragment, outer.position, outer.view, outer.feed);
    }

    public RetryDeleteClickListener(DeleteFeedClickListener.DeleteResultHandler handler) {
        this.handler = handler;
    }
}
