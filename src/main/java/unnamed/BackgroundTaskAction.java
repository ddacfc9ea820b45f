package unnamed;

import app.ui.login.pwd.PwdLoginFragment;

import n.k_2;
import n.q.b.a_2;

/**
 * Kind 0 runs the login action and kind 1 the registration action of the password login fragment;
 * any other kind throws a NullPointerException.
 */
public final class BackgroundTaskAction extends n.q.c.i implements a_2 {
    public final int kind;
    public final Object host;

    @Override
    public final Object a() {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            PwdLoginFragment.onRegisterClicked((PwdLoginFragment) this.host);
            return k_2.a;
        }
        PwdLoginFragment.onLoginClicked((PwdLoginFragment) this.host);
        return k_2.a;
    }

    public BackgroundTaskAction(int kind, Object obj) {
        super(0);
        this.kind = kind;
        this.host = obj;
    }
}
