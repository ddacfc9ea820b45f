/*
 * Scroll listener that removes the fragment's jump button on the first scroll change it sees.
 */
package app.reader.ui;

import androidx.core.widget.NestedScrollView;

public final class ScrollChangeListener implements androidx.core.widget.NestedScrollView.OnScrollChangeListener {
    public final TextFragment fragment;

    @Override
    public final void onScrollChange(NestedScrollView s, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The flag is set before removeJumpButton, so later scroll events skip the call while
        // jumpHidden stays true.
        if (!this.fragment.jumpHidden) {
            this.fragment.jumpHidden = true;
            this.fragment.removeJumpButton();
        }

    }

    public ScrollChangeListener(TextFragment fragment) {
        this.fragment = fragment;
    }
}
