/*
 * Two-argument Kotlin function used for avatar item clicks: it casts its arguments to a View and
 * an AvatarModel, passes them to UserInfoFragment.requestStoragePermissionOf and returns Unit.
 */
package app.ui.userinfo;

import android.view.View;

import com.sellara.rolly.ui.login.userinfo.UserInfoFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards an avatar item's view and model to the fragment.
 */
public final class AvatarClickHandler extends Lambda implements Function2 {

    public final UserInfoFragment fragment;

    public AvatarClickHandler(UserInfoFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        // Arguments of any other type throw ClassCastException here.
        View view = (View) o;
        UserInfoAvatarViewHolder.AvatarModel model = (UserInfoAvatarViewHolder.AvatarModel) o2;
        UserInfoFragment.requestStoragePermissionOf(fragment, view, model);
        return Unit.INSTANCE;
    }
}
