/*
 * Opens a color-picker popup when its view is clicked, seeded with the edit fragment's current
 * color. Any color the user picks goes back to that fragment through applyColor. The popup is
 * anchored on the fragment's color card, which must already be set when the click arrives.
 */
package app.card.edit;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import kotlin.jvm.internal.Intrinsics;

import top.defaults.colorpicker.ColorPickerPopup;
import com.sellara.rolly.R;

public final class ColorPickerClickListener implements View.OnClickListener {
    /**
     * Keeps the fragment whose color, strings and color card every click reads.
     */
    public ColorPickerClickListener(final EditFeedFragment clickListener) {
        super();
        this.fragment = clickListener;
    }

    @Override
    public final void onClick(final View anchorView) {

            // Brightness can be adjusted but alpha cannot. The button labels come from the
            // platform's own OK and Cancel strings.
            ColorPickerPopup config = new ColorPickerPopup.Builder(this.fragment.getContext())
                    .initialColor(this.fragment.getColor2())
                    .enableBrightness(true)
                    .enableAlpha(false)
                    .okTitle(this.fragment.getString(android.R.string.ok))
                    .cancelTitle(this.fragment.getString(android.R.string.cancel))
                    .showIndicator(true)
                    .showValue(false)
                    .build();
            // Wraps the picked int in Color2 before handing it to the fragment's applyColor.
            final ColorPickerPopup.ColorPickerObserver onColorChangedListener = new ColorPickerPopup.ColorPickerObserver() {
                @Override
                public void onColorPicked(int color) {
                    fragment.applyColor(new com.sellara.rolly.dto.Color2(color));
                }
            };
            final CardView anchor = this.fragment.cardColor;
        // The popup is already built at this point, but an unset color card makes the click throw
        // before anything is shown.
        if (anchor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cardColor");
            throw null;
        }
        // Shows the picker from the color card.
        config.show(anchor, onColorChangedListener);
    }

    public final EditFeedFragment fragment;
}
