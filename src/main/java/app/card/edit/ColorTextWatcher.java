/*
 * Mirrors the text of an edited field into the edit fragment's icon text view as the user types.
 * Each change also repaints that view with the fragment's current color. Only afterTextChanged
 * does work; the other two callbacks are empty.
 */
package app.card.edit;

import android.text.Editable;
import android.text.TextWatcher;

import org.jetbrains.annotations.Nullable;

public final class ColorTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(@Nullable final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public void onTextChanged(@Nullable final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public void afterTextChanged(@Nullable final Editable editable) {
        // A null Editable leaves the icon text and its background untouched.
        if (editable ==null) return ;
        this.fragment.getIconTextView().setText(editable);
        this.fragment.getIconTextView().setBackgroundColor(this.fragment.getColor2());
    }

    public ColorTextWatcher(final EditFeedFragment editFeedFragment) {
        this.fragment = editFeedFragment;
    }

    public final EditFeedFragment fragment;
}
