/*
 * Forwards every touch event on the drag handle to the onBtnDragDown callback, with the touched
 * view and the row's holder. It returns true, so the handle consumes each event.
 */
package app.resort.list;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function2;

public final class DragTouchListener implements View.OnTouchListener {
    public final FeedViewHolder holder;
    public final Function2 onBtnDragDown;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        onBtnDragDown.invoke(v, holder);
        return true;
    }

    public DragTouchListener(FeedViewHolder holder, Function2 onBtnDragDown) {
        this.holder = holder;
        this.onBtnDragDown = onBtnDragDown;
    }
}
