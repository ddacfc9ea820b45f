/*
 * Holds the views of a list footer row and switches them between states. The constructor looks up
 * the child views, collects them for hideAll, and colors the text and spinner. FooterHelper edits
 * a list whose last element may be a FooterState marker, replacing or removing that marker and
 * telling the adapter which position changed. FooterRetryListener calls onRetry and then shows
 * loading.
 */
package app.color;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.helper.ThemeSettings;

import com.sellara.rolly.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public static final FooterHelper COMPANION = new FooterHelper(null);
    public final TextView button;
    public final TextView description;
    @NotNull
    public final View itemView;
    public final ImageView image;
    /**
     * May be null; a retry click then only switches the footer to loading.
     */
    public final Function1<View, Unit> onRetry;
    public final ProgressBar progressBar;
    public final TextView footerText;
    /**
     * Not final because night mode replaces the color passed in.
     */
    public int textColor;
    /**
     * Holds the five child views but not itemView, so hideAll leaves the row itself in place.
     */
    public final ArrayList<View> viewsToHide;

    public enum FooterState {
        Loading,
        Error,
        NoMoreData,
        Idle;

        FooterState() {
        }
    }

    public FooterViewHolder(@NotNull View view, @Nullable Function1<? super View, Unit> onRetry, @ColorInt int textColor) {
        super(view);
        this.itemView = view;
        this.onRetry = (Function1<View, Unit>) onRetry;
        this.textColor = textColor;
        this.description = this.itemView.findViewById(R.id.description);
        this.button = this.itemView.findViewById(R.id.btn);
        this.image = this.itemView.findViewById(R.id.img);
        this.progressBar = this.itemView.findViewById(R.id.progressBar);
        this.footerText = this.itemView.findViewById(R.id.txtOnBottom);
        this.viewsToHide = CollectionsKt.arrayListOf(this.description, this.button, this.image, this.progressBar, this.footerText);
        SharedPreferences preferences = ThemeSettings.preferences;
        // night_mode defaults to false when unset; when true, the theme's primary text color
        // overrides the passed color before any tint is applied.
        if (preferences.getBoolean("night_mode", false)) {
            this.textColor = this.itemView.getResources().getColor(R.color.primary_text_color);
        }
        // Only the spinner, description and bottom text take the color; the button and image keep
        // their layout colors.
        this.progressBar.setIndeterminateTintList(ColorStateList.valueOf(this.textColor));
        this.description.setTextColor(this.textColor);
        this.footerText.setTextColor(this.textColor);
    }

    public final void hideAll() {
        for (View view : this.viewsToHide) {
            view.setVisibility(View.GONE);
        }
    }

    public final void showLoading() {
        hideAll();
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public static final class FooterHelper {
        public FooterHelper(DefaultConstructorMarker defaultConstructorMarker) {
        }

        // Replaces the trailing footer state of the list, if it has one
        public final void setState(@NotNull FooterState state, @NotNull ArrayList<Object> list, @Nullable RecyclerView.Adapter<?> adapter) {
            // Index of the last element, or -1 for an empty list, which skips the update. Example:
            // [a, b, Loading] with state Error sets index 2 to Error and notifies position 2.
            int size = list.size() - 1;
            if (!(size < 0) && (list.get(size) instanceof FooterState)) {
                list.set(size, state);
                // The list is changed even without an adapter; a null adapter just gets no
                // notification.
                if (adapter != null) {
                    adapter.notifyItemChanged(size);
                }
            }
        }

        public final void setNoMoreData(@NotNull ArrayList<Object> list, @Nullable RecyclerView.Adapter<?> adapter) {
            setState(FooterState.NoMoreData, list, adapter);
        }

        // Drops the trailing footer state of the list, if it has one
        public final void removeFooter(@NotNull ArrayList<Object> list, @Nullable RecyclerView.Adapter<?> adapter) {
            // Removal is by index; if the last element is not a FooterState, the list and adapter
            // are left untouched.
            int last = list.size() - 1;
            if (last >= 0 && list.get(last) instanceof FooterState) {
                list.remove(last);
                if (adapter != null) {
                    adapter.notifyItemRemoved(last);
                }
            }
        }
    }
}
