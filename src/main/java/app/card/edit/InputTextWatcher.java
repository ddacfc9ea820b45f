/*
 * Passes the edited text to the fragment's loadIcon after every change, so the icon preview
 * follows what is typed. SpinnerSelectListener makes the same loadIcon call for position 1, using
 * the URL input's text.
 */
package app.card.edit;

import android.text.Editable;
import android.text.TextWatcher;

import org.jetbrains.annotations.Nullable;

public final class InputTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(@Nullable final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public void onTextChanged(@Nullable final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public void afterTextChanged(@Nullable final Editable editable) {
        // The Editable is forwarded even when null; loadIcon receives it as is.
        this.fragment.loadIcon(editable);
    }

    public InputTextWatcher(final EditFeedFragment editFeedFragment) {
        this.fragment = editFeedFragment;
    }

    public final EditFeedFragment fragment;
}
