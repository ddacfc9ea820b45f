package app.card.edit;

import android.view.View;

import org.jetbrains.annotations.Nullable;

/**
 * Forwards each click, including a null view, to the fragment's onDoneClick.
 */
final public class DoneClickListener implements View.OnClickListener {
    @Override
    public final void onClick(@Nullable final View view) {
        this.fragment.onDoneClick(view);
    }

    public DoneClickListener(EditFeedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final EditFeedFragment fragment;
}
