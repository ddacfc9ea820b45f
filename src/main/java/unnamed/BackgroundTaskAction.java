package unnamed;

import app.ui.login.pwd.PwdLoginFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * No-argument Kotlin callback that forwards to the PwdLoginFragment held in host: kind 0 runs its
 * login handler and kind 1 its register handler, and both return Unit. Any other kind throws a
 * NullPointerException.
 */
public final class BackgroundTaskAction extends Lambda implements Function0 {
    public final int kind;
    public final Object host;

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            PwdLoginFragment.onRegisterClicked((PwdLoginFragment) this.host);
            return Unit.INSTANCE;
        }
        PwdLoginFragment.onLoginClicked((PwdLoginFragment) this.host);
        return Unit.INSTANCE;
    }

    public BackgroundTaskAction(int kind, Object obj) {
        super(0);
        this.kind = kind;
        this.host = obj;
    }
}
