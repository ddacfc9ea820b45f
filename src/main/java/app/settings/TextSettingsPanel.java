/*
 * Binds a text-appearance settings view made of four seek bars (text size, line height, letter
 * spacing, character padding) and a list of background colors. The constructor reads each stored
 * value from ThemeSettings.preferences to set the labels and bar positions. It then attaches
 * listeners that write user changes back under the same keys and pass the new value to an optional
 * callback. The color palette is one static list shared by all panels; its checked flags are
 * cleared and re-marked on each construction before the list goes to a ColorListAdapter.
 * resetToDefaults rewrites all five keys and replays the stored values through the callbacks.
 */
package app.settings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.color.list.ColorItem;
import app.color.list.ColorListAdapter;
import app.ui.helper.ThemeSettings;
import app.util.ShareUtils;

import com.sellara.rolly.R;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextSettingsPanel {

    /**
     * Static palette shared by every panel instance, so checked flags set on it persist across
     * panels until Companion.clearSelection resets them. List order gives the positions used for
     * selection and scrolling.
     */
    @NotNull
    public static final ArrayList<ColorItem> colors = CollectionsKt.arrayListOf(new ColorItem[]{
            new ColorItem(Color.parseColor("#FFFFFF"), false, 2),
            new ColorItem(Color.parseColor("#F1ECE1"), false, 2),
            new ColorItem(Color.parseColor("#E5D7BD"), false, 2),
            new ColorItem(Color.parseColor("#DCD3C4"), false, 2),
            new ColorItem(Color.parseColor("#A4A4A4"), false, 2),
            new ColorItem(Color.parseColor("#D9C7C2"), false, 2),
            new ColorItem(Color.parseColor("#E2DBD2"), false, 2),
            new ColorItem(Color.parseColor("#DCDFCE"), false, 2),
            new ColorItem(Color.parseColor("#D0DFD1"), false, 2),
            new ColorItem(Color.parseColor("#C8EDCC"), false, 2)
    });

    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Each callback may be null; the bar listeners and resetToDefaults skip a null one, so a
     * caller can pass null for settings it doesn't react to.
     */
    @Nullable
    public final Function1<Integer, Unit> onCharPaddingChanged;
    @Nullable
    public final Function1<Integer, Unit> onColorChanged;

    @NotNull
    public final RecyclerView colorRecycler;
    @Nullable
    public final Function1<Integer, Unit> onLetterSpacingChanged;
    @Nullable
    public final Function1<Integer, Unit> onLineHeightChanged;
    @Nullable
    public final Function1<Integer, Unit> onTextSizeChanged;

    /**
     * Root view that every child widget below is looked up from; a missing id leaves its field
     * null and fails at the first use in this constructor.
     */
    @NotNull
    public final View view;

    @NotNull
    public final TextView sizeText;
    @NotNull
    public final SeekBar sizeSeekBar;
    @NotNull
    public final TextView letterSpacingText;
    @NotNull
    public final SeekBar letterSpacingSeekBar;
    @NotNull
    public final TextView lineHeightText;
    @NotNull
    public final SeekBar lineHeightSeekBar;
    @NotNull
    public final TextView charPaddingText;
    @NotNull
    public final SeekBar charPaddingSeekBar;

    /**
     * Widgets are looked up and filled immediately, so the view must already be inflated.
     * Callbacks receive the raw seek-bar progress or the color int.
     */
    public TextSettingsPanel(@NotNull View view,
                             @Nullable Function1<? super Integer, Unit> onTextSizeChanged,
                             @Nullable Function1<? super Integer, Unit> onLineHeightChanged,
                             @Nullable Function1<? super Integer, Unit> onLetterSpacingChanged,
                             @Nullable Function1<? super Integer, Unit> onCharPaddingChanged,
                             @Nullable Function1<? super Integer, Unit> onColorChanged) {
        super();
        this.view = view;
        // The unchecked cast only narrows the wildcard type; a callback that accepts any supertype
        // of Integer still works when it is invoked with an Integer.
        this.onTextSizeChanged = (Function1<Integer, Unit>) onTextSizeChanged;
        this.onLineHeightChanged = (Function1<Integer, Unit>) onLineHeightChanged;
        this.onLetterSpacingChanged = (Function1<Integer, Unit>) onLetterSpacingChanged;
        this.onCharPaddingChanged = (Function1<Integer, Unit>) onCharPaddingChanged;
        this.onColorChanged = (Function1<Integer, Unit>) onColorChanged;

        View findViewById = view.findViewById(R.id.size);
        this.sizeText = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.sbSize);
        this.sizeSeekBar = (SeekBar) findViewById2;
        View findViewById3 = view.findViewById(R.id.letterSpacing);
        this.letterSpacingText = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.sbLetterSpacing);
        this.letterSpacingSeekBar = (SeekBar) findViewById4;
        View findViewById5 = view.findViewById(R.id.lineHeight);
        this.lineHeightText = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R.id.sbLineHeight);
        this.lineHeightSeekBar = (SeekBar) findViewById6;
        View findViewById7 = view.findViewById(R.id.charPadding);
        this.charPaddingText = (TextView) findViewById7;
        View findViewById8 = view.findViewById(R.id.sbCharPadding);
        this.charPaddingSeekBar = (SeekBar) findViewById8;
        View findViewById9 = view.findViewById(R.id.recycler);
        this.colorRecycler = (RecyclerView) findViewById9;
        // The label and the bar both start from the stored size, falling back to 8 when the key is
        // absent.
        this.sizeText.setText("字号：" + ThemeSettings.preferences.getInt("text_size", 8));
        this.sizeSeekBar.setProgress(ThemeSettings.preferences.getInt("text_size", 8));
        SimpleSeekBarListener simpleSeekBarListener = new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(@Nullable SeekBar seekBar, int i, boolean z) {
                // Only user drags (fromUser true) are persisted; programmatic setProgress calls
                // leave the preferences and callbacks alone.
                if (z) {
                    // The value is stored first, then the label is updated, then the callback
                    // runs, so a callback that reads preferences already sees the new value i.
                    ShareUtils.putIntPreference(ThemeSettings.preferences, "text_size", i);
                    TextSettingsPanel.this.sizeText.setText("字号：" + i);
                    Function1<Integer, Unit> callback = TextSettingsPanel.this.onTextSizeChanged;
                    if (callback != null) {
                        callback.invoke(Integer.valueOf(i));
                    }
                }
            }
        };
        // The listener is attached only after setProgress, so the initial positioning never
        // reaches it.
        this.sizeSeekBar.setOnSeekBarChangeListener(simpleSeekBarListener);
        // The remaining three bars repeat the size pattern with their own keys and fallbacks:
        // line_height 45, letter_spacing 4, char_padding 35.
        this.lineHeightText.setText("行间距：" + ThemeSettings.preferences.getInt("line_height", 45));
        this.lineHeightSeekBar.setProgress(ThemeSettings.preferences.getInt("line_height", 45));
        SimpleSeekBarListener lineHeightListener = new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(@Nullable SeekBar seekBar, int i, boolean z) {
                if (z) {
                    ShareUtils.putIntPreference(ThemeSettings.preferences, "line_height", i);
                    TextSettingsPanel.this.lineHeightText.setText("行间距：" + i);
                    Function1<Integer, Unit> callback = TextSettingsPanel.this.onLineHeightChanged;
                    if (callback != null) {
                        callback.invoke(Integer.valueOf(i));
                    }
                }
            }
        };
        this.lineHeightSeekBar.setOnSeekBarChangeListener(lineHeightListener);
        this.letterSpacingText.setText("字间距：" + ThemeSettings.preferences.getInt("letter_spacing", 4));
        this.letterSpacingSeekBar.setProgress(ThemeSettings.preferences.getInt("letter_spacing", 4));
        SimpleSeekBarListener letterSpacingListener = new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(@Nullable SeekBar seekBar, int i, boolean z) {
                if (z) {
                    ShareUtils.putIntPreference(ThemeSettings.preferences, "letter_spacing", i);
                    TextSettingsPanel.this.letterSpacingText.setText("字间距：" + i);
                    Function1<Integer, Unit> callback = TextSettingsPanel.this.onLetterSpacingChanged;
                    if (callback != null) {
                        callback.invoke(Integer.valueOf(i));
                    }
                }
            }
        };
        this.letterSpacingSeekBar.setOnSeekBarChangeListener(letterSpacingListener);
        this.charPaddingText.setText("字边距：" + ThemeSettings.preferences.getInt("char_padding", 35));
        this.charPaddingSeekBar.setProgress(ThemeSettings.preferences.getInt("char_padding", 35));
        SimpleSeekBarListener charPaddingListener = new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(@Nullable SeekBar seekBar, int i, boolean z) {
                if (z) {
                    ShareUtils.putIntPreference(ThemeSettings.preferences, "char_padding", i);
                    TextSettingsPanel.this.charPaddingText.setText("字边距：" + i);
                    Function1<Integer, Unit> callback = TextSettingsPanel.this.onCharPaddingChanged;
                    if (callback != null) {
                        callback.invoke(Integer.valueOf(i));
                    }
                }
            }
        };
        this.charPaddingSeekBar.setOnSeekBarChangeListener(charPaddingListener);
        // Clears any checks left on the shared list by an earlier panel, so at most one item is
        // checked after the loop below.
        Companion.clearSelection();
        // Mark the stored background color as checked and remember its position
        Iterator iterator = colors.iterator();
        // Stays 0 if no palette color matches the stored one; in that case nothing is checked, but
        // the first color is still passed as the selection and scrolled to.
        int indexOf = 0;
        while (true) {
            if (iterator.hasNext()) {
                ColorItem colorItem = (ColorItem) iterator.next();
                // Compares each item with text_bg_color, using white as the fallback; e.g. a
                // stored #E5D7BD matches the third item, so indexOf becomes 2 and the loop stops.
                if (colorItem.color == ThemeSettings.preferences
                        .getInt("text_bg_color", Color.parseColor("#FFFFFF"))) {
                    colorItem.checked = true;
                    indexOf = colors.indexOf(colorItem);
                    break;
                }
            } else {
                break;
            }
        }
        // The adapter receives the shared list, the selected item and the color callback, which
        // may be null.
        this.colorRecycler.setAdapter(new ColorListAdapter(colors, colors.get(indexOf),
                this.onColorChanged));
        // Brings the selected swatch into view, e.g. position 2 for the third color.
        this.colorRecycler.scrollToPosition(indexOf);
    }

    /**
     * Writes fixed values for all five keys, then invokes each non-null callback with the value
     * read back from preferences, in the order color, size, line height, letter spacing, character
     * padding. Only the preferences and callbacks are touched; the panel's own bars, labels and
     * color checks keep their current state.
     */
    public final void resetToDefaults() {
        // Size is written as 10; because the key now exists, the callback read below returns 10
        // rather than the fallback 8.
        ShareUtils.putIntPreference(ThemeSettings.preferences, "text_size", 10);
        ShareUtils.putIntPreference(ThemeSettings.preferences, "line_height", 45);
        // Letter spacing is written directly through the editor with apply instead of the
        // ShareUtils helper, using the same preferences and key as the letter-spacing bar.
        ThemeSettings.preferences.edit().putInt("letter_spacing", 4).apply();
        // Opaque white, which is -1 as an int; it also serves as the fallback when the color is
        // read back for the callback.
        int parseColor = Color.parseColor("#FFFFFF");
        ShareUtils.putIntPreference(ThemeSettings.preferences, "text_bg_color", parseColor);
        ShareUtils.putIntPreference(ThemeSettings.preferences, "char_padding", 35);
        Function1<Integer, Unit> colorCallback = this.onColorChanged;
        if (colorCallback != null) {
            SharedPreferences preferences = ThemeSettings.preferences;
            colorCallback.invoke(Integer.valueOf(preferences.getInt("text_bg_color", parseColor)));
        }
        Function1<Integer, Unit> textSizeCallback = this.onTextSizeChanged;
        if (textSizeCallback != null) {
            SharedPreferences preferences2 = ThemeSettings.preferences;
            textSizeCallback.invoke(Integer.valueOf(preferences2.getInt("text_size", 8)));
        }
        Function1<Integer, Unit> lineHeightCallback = this.onLineHeightChanged;
        if (lineHeightCallback != null) {
            SharedPreferences preferences3 = ThemeSettings.preferences;
            lineHeightCallback.invoke(Integer.valueOf(preferences3.getInt("line_height", 45)));
        }
        Function1<Integer, Unit> letterSpacingCallback = this.onLetterSpacingChanged;
        if (letterSpacingCallback != null) {
            SharedPreferences preferences4 = ThemeSettings.preferences;
            letterSpacingCallback.invoke(Integer.valueOf(preferences4.getInt("letter_spacing", 4)));
        }
        Function1<Integer, Unit> charPaddingCallback = this.onCharPaddingChanged;
        if (charPaddingCallback != null) {
            SharedPreferences preferences5 = ThemeSettings.preferences;
            charPaddingCallback.invoke(Integer.valueOf(preferences5.getInt("char_padding", 35)));
        }
    }

    /**
     * Base class for the four bar listeners, with empty start and stop touch handlers, so each
     * subclass only supplies onProgressChanged.
     */
    public abstract static class SimpleSeekBarListener
            implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
        }
    }

    /**
     * Static holder for operations on the shared colors list; its constructor argument is ignored.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Sets checked to false on every palette item; an empty list would leave nothing to
         * change.
         */
        public final void clearSelection() {
            Iterator iterator = colors.iterator();
            while (iterator.hasNext()) {
                ((ColorItem) iterator.next()).checked = false;
            }
        }
    }
}
