package app.ui.main.handlers;

import com.sellara.rolly.R;
import com.sellara.rolly.ui.main.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The Boolean argument is unboxed but ignored; a null argument throws on unboxing.
 */
public final class ShowDoneSnackbar extends Lambda implements Function1 {
    public final MainActivity activity;

    public ShowDoneSnackbar(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public Object invoke(Object bool) {
        ((Boolean) bool).booleanValue();
        // -1 is Snackbar.LENGTH_SHORT.
        Snackbar.make(MainActivity.getNavView(this.activity), this.activity.getString(R.string.done), -1).show();
        return Unit.INSTANCE;
    }
}
