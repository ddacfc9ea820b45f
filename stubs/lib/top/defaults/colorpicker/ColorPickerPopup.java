// Stand-in for the colour picker library top.defaults:colorpicker: ColorPickerPopup, its Builder
// and its ColorPickerObserver.
// show() opens a dialog with a grid of colour swatches: the initial colour first, then a fixed
// palette (plus a darker copy of each palette colour when brightness is enabled). Tapping a
// swatch hands its colour to the observer's onColorPicked and closes the dialog; OK hands over
// the initial colour, Cancel closes without a pick. Above the grid, showIndicator shows the
// initial colour and showValue its hex value. Without alpha every colour is made opaque.
package top.defaults.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ColorPickerPopup {
    private static final int[] PALETTE = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800,
            0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000};

    private final Context context;
    private final int initialColor;
    private final boolean enableBrightness;
    private final boolean enableAlpha;
    private final String okTitle;
    private final String cancelTitle;
    private final boolean showIndicator;
    private final boolean showValue;

    private ColorPickerPopup(Builder builder) {
        this.context = builder.context;
        this.enableAlpha = builder.enableAlpha;
        this.initialColor = opaqueUnlessAlpha(builder.initialColor);
        this.enableBrightness = builder.enableBrightness;
        this.okTitle = builder.okTitle;
        this.cancelTitle = builder.cancelTitle;
        this.showIndicator = builder.showIndicator;
        this.showValue = builder.showValue;
    }

    /** Opens the picker; parent is only the view the picker is opened from. */
    public void show(View parent, final ColorPickerObserver observer) {
        // The parent argument is not used here, and the picker opens as a dialog of fixed
        // swatches. The library instead shows a popup window centred over parent, holding a colour
        // wheel.
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(16 * dp, 16 * dp, 16 * dp, 0);
        if (showIndicator || showValue) {
            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER_VERTICAL);
            if (showIndicator) {
                header.addView(swatch(initialColor, dp), new LinearLayout.LayoutParams(32 * dp, 32 * dp));
            }
            if (showValue) {
                TextView hex = new TextView(context);
                hex.setPadding(12 * dp, 0, 0, 0);
                hex.setText(enableAlpha ? String.format("#%08X", initialColor)
                        : String.format("#%06X", initialColor & 0xFFFFFF));
                header.addView(hex);
            }
            content.addView(header);
        }

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        content.addView(scroll);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(okTitle != null ? okTitle : context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // OK always reports the initial colour here. The library's OK
                                // reports whatever colour is currently chosen on its wheel.
                                observer.onColorPicked(initialColor);
                            }
                        })
                .setNegativeButton(cancelTitle != null ? cancelTitle : context.getString(android.R.string.cancel), null)
                .create();

        int count = enableBrightness ? PALETTE.length * 2 : PALETTE.length;
        for (int i = -1; i < count; i++) {
            final int color = i < 0 ? initialColor
                    : i < PALETTE.length ? PALETTE[i] : darker(PALETTE[i - PALETTE.length]);
            View swatch = swatch(color, dp);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reports its colour and closes the dialog at once. In the library,
                    // onColorPicked is reached only through OK.
                    dialog.dismiss();
                    observer.onColorPicked(color);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = 40 * dp;
            params.height = 40 * dp;
            params.setMargins(6 * dp, 6 * dp, 6 * dp, 6 * dp);
            grid.addView(swatch, params);
        }
        dialog.show();
    }

    private View swatch(int color, int dp) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(dp, 0x33000000);
        View view = new View(context);
        view.setBackground(circle);
        return view;
    }

    private int opaqueUnlessAlpha(int color) {
        return enableAlpha ? color : color | 0xFF000000;
    }

    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.6F;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** Told the colour the user picked. */
    public abstract static class ColorPickerObserver {
        public abstract void onColorPicked(int color);
    }

    public static class Builder {
        private final Context context;
        private int initialColor = Color.MAGENTA;
        private boolean enableBrightness = true;
        private boolean enableAlpha = false;
        private String okTitle;
        private String cancelTitle;
        private boolean showIndicator = true;
        private boolean showValue = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            this.initialColor = color;
            return this;
        }

        public Builder enableBrightness(boolean enable) {
            this.enableBrightness = enable;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            this.enableAlpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            this.okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            this.cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            this.showIndicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            this.showValue = show;
            return this;
        }

        /** Kept for the callers; a swatch grid has no drag, so every pick is a finished touch. */
        public Builder onlyUpdateOnTouchEventUp(boolean only) {
            // The argument is ignored. In the library it decides whether the wheel reports colour
            // changes while the finger moves or only when it lifts.
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }
}
