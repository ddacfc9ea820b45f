/*
 * On every click, saves the target's feed through AddFeedFragment.saveFeedFrom, using the fragment
 * and feed held by the ActionTarget; the clicked view is ignored.
 */
package app.card.edit;

import android.view.View;

final public class OuterActionClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        AddFeedFragment.saveFeedFrom(target.fragment, target.feed);
    }

    public OuterActionClickListener(ActionTarget target) {
        super();
        this.target = target;
    }

    public final ActionTarget target;
}
