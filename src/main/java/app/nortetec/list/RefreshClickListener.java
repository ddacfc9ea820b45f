package app.nortetec.list;

import android.view.View;

import com.sellara.rolly.ui.nortetec.NorteTecFragment;

public final class RefreshClickListener implements View.OnClickListener {

    public RefreshClickListener(NorteTecFragment callback) {
        this.callback = callback;
    }

    public final NorteTecFragment callback;

    @Override
    public final void onClick(View it) {
        // The click saves the current group order through the fragment.
        NorteTecFragment.access$saveOrder(callback);
    }
}
