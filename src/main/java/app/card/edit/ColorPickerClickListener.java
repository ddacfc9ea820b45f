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
import top.defaults.colorpicker.ColorPickerView;
import com.sellara.rolly.R;

/**
 * Opens a color picker popup centered over the fragment's color card.
 */
public final class ColorPickerClickListener implements View.OnClickListener {
    public ColorPickerClickListener(final EditFeedFragment clickListener) {
        super();
        this.fragment = clickListener;
    }

    @Override
    public final void onClick(final View anchorView) {

            // The builder is seeded with the fragment's current color and the platform's OK and
            // Cancel labels.
            ColorPickerPopup.Builder builder = new ColorPickerPopup.Builder(this.fragment.getContext());
            builder.b = this.fragment.getColor2();
            builder.c = true;
            builder.d = false;
            builder.e = this.fragment.getString(android.R.string.ok);
            builder.f = this.fragment.getString(android.R.string.cancel);
            builder.g = true;
            builder.h = false;

            ColorPickerPopup config = new ColorPickerPopup(builder, null);
            final ColorPickerPopup.ColorPickerObserver onColorChangedListener = new ColorPickerPopup.ColorPickerObserver() {};
            final CardView anchor = this.fragment.cardColor;
        // cardColor must be set before any click. Otherwise this throws before a popup is built.
        if (anchor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cardColor");
            throw null;
        }
        // Builds and shows the picker popup centered over the color card.
        final LayoutInflater inflater = (LayoutInflater) config.a.getSystemService("layout_inflater");
        // With no inflater service the click does nothing.
        if (inflater != null) {
            final View view = inflater.inflate(R.layout.top_defaults_view_color_picker_popup, null);
            final ColorPickerView colorPickerView = (ColorPickerView) view.findViewById(R.id.colorPickerView);
            // -2 is WRAP_CONTENT, so the popup takes the size of its content.
            config.b = new PopupWindow(view, -2, -2);
            // -1 is 0xFFFFFFFF, an opaque white background behind the picker.
            config.b.setBackgroundDrawable(new ColorDrawable(-1));
            config.b.setOutsideTouchable(true);
            colorPickerView.setInitialColor(config.c);
            colorPickerView.setEnabledBrightness(config.d);
            colorPickerView.setEnabledAlpha(config.e);
            colorPickerView.setOnlyUpdateOnTouchEventUp(config.j);
            colorPickerView.b(onColorChangedListener);
            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            cancel.setText(config.g);
            // Cancel and OK each get their own listener bound to this popup.
            cancel.setOnClickListener(new r.a.b.d(config));
            TextView ok = (TextView) view.findViewById(R.id.ok);
            ok.setText(config.f);
            ok.setOnClickListener(new r.a.b.e(config, onColorChangedListener, colorPickerView));
            final View indicator = view.findViewById(R.id.colorIndicator);
            final TextView hex = (TextView) view.findViewById(R.id.colorHex);
            indicator.setVisibility(config.h ? View.VISIBLE : View.GONE);
            hex.setVisibility(config.i ? View.VISIBLE : View.GONE);
            if (config.h) {
                indicator.setBackgroundColor(config.c);
            }
            if (config.i) {
                hex.setText(config.a(config.c));
            }
            // The second observer keeps the indicator and hex text in step with the picker.
            colorPickerView.b(new r.a.b.f(config, indicator, hex));
            final int sdkInt = Build.VERSION.SDK_INT;
            config.b.setElevation(10.0F);
            config.b.setAnimationStyle(R.style.TopDefaultsViewColorPickerPopupAnimation);
            // Gravity.CENTER with zero offsets centers the popup in the anchor's window. The
            // anchor only supplies the window.
            config.b.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public final EditFeedFragment fragment;
}
