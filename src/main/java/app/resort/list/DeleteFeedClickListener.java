/*
 * Deletes a feed optimistically after the confirm dialog's button is pressed. The row leaves the
 * fragment's list and the adapter at once, and the repository call runs through
 * AppUtils.runWithFragment. Its Boolean result then either posts a "SubscribeChange" event or puts
 * the feed back at its old index and offers a retry snackbar. Each change to fragment.feeds is
 * paired with the matching adapter notify call, so the two stay in step.
 */
package app.resort.list;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.ui.resort.ResortFragment;
import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.ui.helper.AppUtils;

import org.greenrobot.eventbus.EventBus;

public final class DeleteFeedClickListener implements DialogInterface.OnClickListener {
    public final ResortFragment fragment;
    public final Feed feed;
    public final int position;
    public final View view;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The loading dialog is created before the list changes and handed to the result handler,
        // which cancels it on both success and failure.
        AlertDialog loadingDialog = AppUtils.INSTANCE.createLoadingDialog(fragment.getContext());
        // The feed is removed by object, not by index. The position field is kept separately for
        // the notify call and for reinsertion on failure.
        fragment.feeds.remove(feed);
        RecyclerView.Adapter adapter = fragment.recycler.getAdapter();
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }

        // Wraps the repository call as a no-argument function for runWithFragment. Its return
        // value becomes the argument that DeleteResultHandler.invoke receives.
        final class DeleteTask extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return fragment.feedRepository.removeFeed(feed.getId());
            }

            DeleteTask() {
                super(0);
            }
        }
        AppUtils.INSTANCE.runWithFragment(fragment, fragment.handler, new DeleteTask(),
                new DeleteResultHandler(loadingDialog), 0L);
    }

    final class DeleteResultHandler extends Lambda implements Function1 {
        private final Dialog loadingDialog;

        @Override
        public Object invoke(Object o) {
            // The task result is unboxed straight to boolean, so a non-Boolean result fails here
            // with ClassCastException.
            boolean success = (Boolean) o;
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            if (success) {
                // 删除成功
                EventBus.getDefault().post(new Event("SubscribeChange"));
            } else {
                // 删除失败
                fragment.feeds.add(position, feed);
                RecyclerView.Adapter adapter = fragment.recycler.getAdapter();
                if (adapter != null) {
                    adapter.notifyItemInserted(position);
                }
                // The retry action goes back through confirmDelete with the same fragment,
                // position, view and feed, rather than calling the repository directly.
                Snackbar.make(fragment.recycler, R.string.delete_fail, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.retry, new RetryDeleteClickListener(this)).show();
            }
            return Unit.INSTANCE;
        }

        DeleteFeedClickListener getListener() {
            return DeleteFeedClickListener.this;
        }

        DeleteResultHandler(Dialog loadingDialog) {
            super(1);
            this.loadingDialog = loadingDialog;
        }
    }

    public DeleteFeedClickListener(ResortFragment fragment, Feed feed, int position, View view) {
        this.fragment = fragment;
        this.feed = feed;
        this.position = position;
        this.view = view;
    }
}
