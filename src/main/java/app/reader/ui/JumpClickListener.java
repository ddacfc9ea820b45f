/*
 * Click listener that smooth-scrolls the fragment's scroll view to the reading position that
 * getPercentage gives on a 0 to 100 scale.
 */
package app.reader.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public final class JumpClickListener implements View.OnClickListener {
    public final TextFragment fragment;

    @Override
    public final void onClick(View v) {
        NestedScrollView scrollView = this.fragment.scrollView;
        // Example: percentage 25 with a range of 4000 px scrolls to round(0.25 * 4000) = 1000; the
        // range is measured at click time, so it matches the content's current height.
        float scrollRange = (float)this.fragment.scrollView.computeVerticalScrollRange();
        // Scroll to the stored reading percentage of the whole scroll range.
        scrollView.smoothScrollTo(0, Math.round(this.fragment.getPercentage() / (float)100 * scrollRange));
    }

    public JumpClickListener(TextFragment fragment) {
        this.fragment = fragment;
    }
}
