/*
 * Calls the fragment's saveGroup again with the text captured at construction. Every click
 * therefore resends that same string, whatever the inputs hold later.
 */
package app.card.edit;

import android.view.View;

final public class SaveGroupRetryListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        this.fragment.saveGroup(this.text);
    }

    public SaveGroupRetryListener(EditFeedFragment fragment, String txt) {
        super();
        this.fragment = fragment;
        this.text = txt;
    }

    public final EditFeedFragment fragment;
    public final String text;
}
