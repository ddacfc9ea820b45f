/*
 * Click listener that runs the sheet's onCancelClick when it is set; a null action makes the click
 * do nothing.
 */
package app.reader.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShareCancelListener implements android.view.View.OnClickListener {
    public final ShareSheet sheet;

    @Override
    public final void onClick(View v) {
        Function0<Unit> cancelAction = this.sheet.onCancelClick;
        if (cancelAction != null) {
            cancelAction.invoke();
        }

    }

    public ShareCancelListener(ShareSheet sheet) {
        this.sheet = sheet;
    }
}
