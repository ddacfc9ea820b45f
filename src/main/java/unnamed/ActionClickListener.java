/*
 * Dispatches clicks from the feed editing screen to the EditFeedFragment held in target, and kind
 * picks the action: 0 adds a group, 1 opens the typed address, 2 resolves it, 3 restores the
 * default color and 4 shows a coming-soon notice. Each click runs exactly one branch and returns.
 * A kind outside 0 to 4 throws a NullPointerException. Kinds 1 and 4 check for a Context before
 * building a dialog, so those clicks do nothing once the fragment has none.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.helper.AppUtils;
import app.card.edit.EditFeedFragment;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.Color2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Click handler for the feed editing screen; kind selects which button it serves.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Fixed for the life of the instance; it is the only thing onClick branches on, so one class
     * can serve several buttons.
     */
    public final int kind;
    /**
     * Cast to EditFeedFragment in every valid branch, so any other object fails with a
     * ClassCastException at click time rather than at construction.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    if (this.kind != 3) {
                        if (this.kind != 4) {
                            throw null;
                        }
                        // Kind 4: the dialog needs a Context, so without one the click is ignored.
                        if (((EditFeedFragment) this.target).getContext() != null) {
                            Context context = ((EditFeedFragment) this.target).getContext();
                            if (context == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            new AlertDialog.Builder(context).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.tutorial_coming_soon).setPositiveButton(android.R.string.ok, null).show();
                            return;
                        }
                        return;
                    }
                    // Kind 3: defaultColor must be set before this button is clicked; while it is
                    // still null, the Kotlin uninitialized-property exception is thrown instead of
                    // applying a color.
                    EditFeedFragment editFeedFragment = (EditFeedFragment) this.target;
                    Color2 color2 = editFeedFragment.defaultColor;
                    if (color2 != null) {
                        editFeedFragment.applyColor(color2);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("defaultColor");
                        throw null;
                    }
                }
                ((EditFeedFragment) this.target).resolveRss();
                return;
            }
            try {
                if (StringsKt.startsWith(((EditFeedFragment) this.target).getRssAddrInput().getText().toString(), "https://", true) || StringsKt.startsWith(((EditFeedFragment) this.target).getRssAddrInput().getText().toString(), "http://", true)) {
                    AppUtils appUtils = AppUtils.INSTANCE;
                    EditFeedFragment editFeedFragment2 = (EditFeedFragment) this.target;
                    // Hands openLink the fragment's Context, its getColor2 value and the raw field
                    // text, with no trimming.
                    appUtils.openLink(editFeedFragment2.getContext(), ((EditFeedFragment) this.target).getColor2(), editFeedFragment2.getRssAddrInput().getText().toString());
                } else if (((EditFeedFragment) this.target).getContext() != null) {
                    Context context2 = ((EditFeedFragment) this.target).getContext();
                    if (context2 != null) {
                        new AlertDialog.Builder(context2).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.invalid_url).setPositiveButton(android.R.string.ok, null).show();
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            } catch (Exception exception) {
                // Any failure while checking or opening the address is reported as an invalid URL.
                if (((EditFeedFragment) this.target).getContext() != null) {
                    Context context3 = ((EditFeedFragment) this.target).getContext();
                    if (context3 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    new AlertDialog.Builder(context3).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.invalid_url).setPositiveButton(android.R.string.ok, null).show();
                }
            }
        } else {
            // Kind 0: the fragment's current Context is passed to addGroupDialog without a null
            // check here.
            EditFeedFragment editFeedFragment3 = (EditFeedFragment) this.target;
            editFeedFragment3.addGroupDialog(editFeedFragment3.getContext());
        }
    }

    /**
     * kind is not validated here; a value outside 0 to 4 only fails when the view is clicked.
     */
    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
