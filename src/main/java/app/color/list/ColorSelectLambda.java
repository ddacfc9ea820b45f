/*
 * Handles a tap on a color disc. It saves the color as the text background preference, moves the
 * checked flag to the tapped item and redraws the list. Last it calls the adapter's optional
 * callback. ThemeSettings.preferences must be set before the first tap.
 */
package app.color.list;

import android.content.SharedPreferences;

import app.ui.helper.ThemeSettings;
import app.util.ShareUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ColorSelectLambda extends Lambda implements Function2 {
    public final ColorListAdapter adapter;

    public ColorSelectLambda(ColorListAdapter adapter) {
        super(2);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(final Object arg0, final Object arg1) {
        final ColorItem color = (ColorItem)arg0;
        final ColorDiscViewHolder holder = (ColorDiscViewHolder)arg1;
        if (color == null) {
            Intrinsics.checkParameterIsNotNull(color, "color");
            throw null;
        }
        if (holder == null) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            throw null;
        }
        final int color2 = color.color;
        // An unset preferences field throws here, before the preference write and before the check
        // mark moves.
        final SharedPreferences preferences = ThemeSettings.preferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        ShareUtils.putIntPreference(preferences, "text_bg_color", color2);
        // Clearing the old flag before setting the new one keeps a repeat tap correct: the same
        // object goes false, then true, and stays checked.
        adapter.checkedItem.checked = false;
        color.checked = true;
        adapter.checkedItem = color;
        // A full refresh redraws both the old and the new row, so only one check mark shows.
        adapter.notifyDataSetChanged();
        final Function1<Integer, Unit> onColorSelected = adapter.onColorSelected;
        if (onColorSelected != null) {
            // The callback receives the raw color int after the preference write and the redraw
            // request.
            final Unit invoke = onColorSelected.invoke(color.color);
        }
        return Unit.INSTANCE;
    }
}
