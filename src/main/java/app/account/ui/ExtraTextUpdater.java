package app.account.ui;

import android.view.View;

import com.sellara.rolly.dto.ItemAccountPH;

public final class ExtraTextUpdater implements Runnable {

    public final ItemViewHolder holder;
    public final ItemAccountPH account;

    public ExtraTextUpdater(ItemViewHolder holder, ItemAccountPH account) {
        this.holder = holder;
        this.account = account;
    }

    @Override
    public final void run() {
        // This fetch runs on whatever thread runs this runnable. Only the view update is posted to
        // the holder's handler.
        String extra = (String) account.getGetExtra().invoke();
        // If the value is null, the author view keeps its current visibility and text. A holder
        // rebound to another item meanwhile is left to that item.
        if (extra != null) holder.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (holder.authorView.getTag() != account) return;
                holder.authorView.setVisibility(View.VISIBLE);
                holder.authorView.setText(extra);
            }
        });
    }
}
