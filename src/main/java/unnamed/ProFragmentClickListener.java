package unnamed;

import android.view.View;

import app.ui.helper.AppUtils;
import com.sellara.rolly.ui.login.pro.ProFragment;

/**
 * Kind 0 runs activation and kind 1 copies the Taobao key to the clipboard; any other kind
 * throws a NullPointerException.
 */
public final class ProFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            AppUtils.INSTANCE.copyToClipboard(((ProFragment) this.target).getContext(), ((ProFragment) this.target).taobaoKey);
            return;
        }
        ProFragment.showActivationDialog$default((ProFragment) this.target, null, 1);
    }

    public ProFragmentClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
