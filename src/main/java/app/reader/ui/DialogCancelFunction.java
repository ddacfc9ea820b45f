/*
 * Kotlin Function0 that cancels the given bottom sheet dialog and returns Unit, so code taking a
 * no-argument callback can close it.
 */
package app.reader.ui;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DialogCancelFunction extends Lambda implements Function0 {
    public final BottomSheetDialog dialog;

    @Override
    public Object invoke() {
        // cancel rather than dismiss, so a cancel listener set on the dialog also fires before it
        // is dismissed.
        this.dialog.cancel();
        return Unit.INSTANCE;
    }

    public DialogCancelFunction(BottomSheetDialog dialog) {
        super(0);
        this.dialog = dialog;
    }
}
