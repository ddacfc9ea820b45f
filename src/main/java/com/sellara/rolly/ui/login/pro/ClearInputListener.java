/*
 * Click listener that empties the EditText it was built with, by setting its text to null;
 * ProFragment attaches one to the clear action of the activation code panel.
 */
package com.sellara.rolly.ui.login.pro;

import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class ClearInputListener implements View.OnClickListener {
    public final EditText editText;

    public ClearInputListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = this.editText;
        Intrinsics.checkNotNullExpressionValue(editText, "etCode");
        editText.setText(null);
    }
}
