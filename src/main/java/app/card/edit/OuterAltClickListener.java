/*
 * Routes the target's fragment and feed to EditFeedFragment2.saveFeedFrom on each click; the
 * clicked view is not used.
 */
package app.card.edit;

import android.view.View;

final public class OuterAltClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        EditFeedFragment2.saveFeedFrom(target.fragment, target.feed);
    }

    public OuterAltClickListener(ActionTarget target) {
        super();
        this.target = target;
    }

    public final ActionTarget target;
}
