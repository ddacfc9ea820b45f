package app.pro.callbacks;

import com.sellara.rolly.ui.login.pro.ProFragment;

/**
 * The fragment and the code of a failed activation, kept so that Retry can reopen the activation
 * dialog with the same code.
 */
public final class ActivationAction {

    public final ProFragment fragment;
    public final String code;

    public ActivationAction(ProFragment fragment, String code) {
        this.fragment = fragment;
        this.code = code;
    }
}
