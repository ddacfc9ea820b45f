/*
 * A dialog button listener that starts the About activity from the fragment held by the owning
 * ShowContactDialog.
 */
package app.ui.login.pwd;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.ui.about.AboutActivity;

import kotlin.jvm.internal.Intrinsics;

public final class OpenAboutListener implements DialogInterface.OnClickListener {
    public final ShowContactDialog owner;

    public final void onClick(DialogInterface dialogInterface, int i) {
        Fragment fragment = this.owner.fragment;
        // A detached fragment has no context; in that case this throws a NullPointerException
        // instead of starting the activity.
        Context context = fragment.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            fragment.startActivity(AboutActivity.launcher.createIntent(context));
        }
    }

    public OpenAboutListener(ShowContactDialog shdr) {
        this.owner = shdr;
    }
}
