/*
 * Forwards touches on a row's drag handle, together with that row's holder, to the drag callback.
 */
package app.nortetec.list;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {

    public final GroupViewHolder holder;
    public final kotlin.jvm.functions.Function2 onDragDown;

    public DragTouchListener(GroupViewHolder holder, kotlin.jvm.functions.Function2 onDragDown) {
        this.holder = holder;
        this.onDragDown = onDragDown;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        // The callback runs for every touch event, not only the first press. Returning true
        // consumes the event.
        onDragDown.invoke(v, holder);
        return true;
    }
}
