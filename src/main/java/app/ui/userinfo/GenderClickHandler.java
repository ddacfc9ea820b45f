/*
 * Two-argument Kotlin function for the gender row: it casts its arguments to a View and a
 * UserInfoModel and calls UserInfoFragment.showGenderDialogOf with them.
 */
package app.ui.userinfo;

import android.view.View;

import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards a user info item's view and model to the fragment.
 */
public final class GenderClickHandler extends Lambda implements Function2 {

    public final UserInfoFragment fragment;

    public GenderClickHandler(UserInfoFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        // A wrong argument type throws ClassCastException before the dialog is requested.
        View view = (View) o;
        UserInfoViewHolder.UserInfoModel model = (UserInfoViewHolder.UserInfoModel) o2;
        UserInfoFragment.showGenderDialogOf(fragment, view, model);
        return Unit.INSTANCE;
    }
}
