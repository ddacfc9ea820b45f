package app.ui.userinfo;

import android.view.View;

import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;

import n.k_2;
import n.q.b.c;
import n.q.c.i;

/**
 * Passes a user info item's view and model to the fragment, which opens the nickname dialog.
 */
public final class UserInfoRefreshBinder extends i implements c {

    public final UserInfoFragment fragment;

    public UserInfoRefreshBinder(UserInfoFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        View view = (View) o;
        UserInfoViewHolder.UserInfoModel model = (UserInfoViewHolder.UserInfoModel) o2;
        UserInfoFragment.showNickNameDialogOf(fragment, view, model);
        return k_2.a;
    }
}
