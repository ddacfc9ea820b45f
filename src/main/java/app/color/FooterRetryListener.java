/*
 * Handles a click by first calling the holder's onRetry callback when one is set, then hiding
 * every footer view except the progress bar, as showLoading does.
 */
package app.color;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FooterRetryListener implements View.OnClickListener {
    public final FooterViewHolder holder;

    public FooterRetryListener(FooterViewHolder footerViewHolder) {
        this.holder = footerViewHolder;
    }

    @Override
    public final void onClick(View view) {
        Function1<View, Unit> onRetry = holder.onRetry;
        if (onRetry != null) {
            onRetry.invoke(view);
        }
        FooterViewHolder footerViewHolder = holder;
        footerViewHolder.hideAll();
        footerViewHolder.progressBar.setVisibility(View.VISIBLE);
    }
}
