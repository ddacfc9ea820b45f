/*
 * Switches the edit fragment's icon mode to match the chosen spinner position and refreshes the
 * preview for that mode. Positions 0, 1 and 2 map to icon types 0, 1 and 2; any other position
 * changes nothing.
 */
package app.card.edit;

import app.ui.helper.ApiClient;
import android.view.View;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    @Override
    public final void onItemSelected(@Nullable final AdapterView<?> adapterView, @Nullable final View view, final int n, final long n2) {
        // Position 0 falls to the else branch. Position 2 passes through this if without a match
        // and is handled by the separate check below.
        if (n != 0) {
            if (n == 1) {
                this.fragment.showIconType(1);
                // Type 1 previews whatever URL is currently in the icon URL field.
                this.fragment.loadIcon(this.fragment.getIconUrlInput().getText());
            }
        }
        else {
            this.fragment.showIconType(0);
            // Type 0 shows the fixed RSS image from the API base URL, loaded by Glide into the
            // icon image view.
            final Object into = Glide.with(this.fragment).load(ApiClient.BASE_URL + "/other/rss.png").into(this.fragment.getIconImageView());
            Intrinsics.checkExpressionValueIsNotNull(into, "Glide.with(this@Fragment\u2026           .into(imgIcon)");
        }
        if (n == 2) {
            this.fragment.showIconType(2);
        }
    }

    @Override
    public void onNothingSelected(@Nullable final AdapterView<?> adapterView) {
    }

    public SpinnerSelectListener(final EditFeedFragment editFeedFragment) {
        this.fragment = editFeedFragment;
    }

    public final EditFeedFragment fragment;
}
