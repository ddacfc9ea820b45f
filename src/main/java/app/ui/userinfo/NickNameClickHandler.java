/*
 * Two-argument Kotlin function for nickname row clicks: it casts its arguments to a View and a
 * UserInfoModel, passes them to UserInfoFragment.showNickNameDialogOf and returns Unit.
 */
package app.ui.userinfo;

import android.view.View;

import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class NickNameClickHandler extends Lambda implements Function2 {

    public final UserInfoFragment fragment;

    public NickNameClickHandler(UserInfoFragment fragment) {
        // Arity 2 tells the Kotlin Lambda base how many arguments invoke takes.
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        View view = (View) o;
        UserInfoViewHolder.UserInfoModel model = (UserInfoViewHolder.UserInfoModel) o2;
        UserInfoFragment.showNickNameDialogOf(fragment, view, model);
        return Unit.INSTANCE;
    }
}
