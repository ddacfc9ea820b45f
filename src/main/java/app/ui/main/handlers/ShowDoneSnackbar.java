/*
 * Confirms a finished action by showing a short snackbar with the "done" string, anchored to the
 * activity's navigation view.
 */
package app.ui.main.handlers;

import com.sellara.rolly.R;
import com.sellara.rolly.ui.main.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The argument (the clear action's result) is ignored.
 */
public final class ShowDoneSnackbar extends Lambda<Unit> implements Function1<Object, Unit> {
    /**
     * Supplies both the anchor view and the string lookup, and stays strongly referenced for as
     * long as the callback is held.
     */
    public final MainActivity activity;

    public ShowDoneSnackbar(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public Unit invoke(Object result) {
        Snackbar.make(this.activity.getNavView(), this.activity.getString(R.string.done), Snackbar.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
