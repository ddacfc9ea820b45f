/*
 * Keeps one NorteTecFragment, given at construction, and on each click asks that fragment to save
 * its order.
 */
package app.nortetec.list;

import android.view.View;

import com.sellara.rolly.ui.nortetec.NorteTecFragment;

public final class SaveOrderClickListener implements View.OnClickListener {

    public SaveOrderClickListener(NorteTecFragment fragment) {
        this.fragment = fragment;
    }

    public final NorteTecFragment fragment;

    @Override
    public final void onClick(View it) {
        fragment.saveOrder();
    }
}
