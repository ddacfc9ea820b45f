/*
 * Holds an account row's avatar and name views and makes the whole row clickable. A click opens
 * the password login screen when PreferenceStore reports no logged-in user, and the user info
 * screen otherwise.
 */
package app.account.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.R;
import com.sellara.rolly.ui.login.pwdLogin.PwdLoginActivity;
import com.sellara.rolly.ui.login.userinfo.UserInfoActivity;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

import app.repository.PreferenceStore;

public final class AccountViewHolder extends RecyclerView.ViewHolder {

    public final View rootView;

    public final AppCompatImageView avatarView;
    public final AppCompatTextView nameView;

    public AccountViewHolder(@NotNull View view) {
        super(view);
        this.rootView = view;

        // Views lookup
        avatarView = rootView.findViewById(R.id.imgAvatar);
        nameView = rootView.findViewById(R.id.txtUserName);

        // Listeners setup
        rootView.setOnClickListener(view1 -> {
            // The login state is read on each click rather than at construction, so a holder
            // created before login opens the user info screen once the user has logged in.
            if (!PreferenceStore.INSTANCE.isLoggedIn()) {
                rootView.getContext().startActivity(PwdLoginActivity.Companion.createIntent(Objects.requireNonNull(rootView.getContext())));
            } else {
                rootView.getContext().startActivity(UserInfoActivity.Companion.createIntent(view.getContext()));
            }
        });
    }
}
