/*
 * Passes a loaded list of history results to the fragment's showResults with true. This happens
 * only while the fragment is attached and its activity exists and is not destroyed; otherwise the
 * results are dropped.
 */
package app.history;

import android.app.Activity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ListUpdateAction extends Lambda<Unit> implements Function1<Object, Unit> {
    public final HistoryFragment controller;

    public ListUpdateAction(HistoryFragment historyFragment) {
        super(1);
        this.controller = historyFragment;
    }

    @Override
    public Unit invoke(Object list) {
        List list2 = (List) list;
        Intrinsics.checkParameterIsNotNull(list2, "it");
        // Guards against results that arrive after the fragment has detached or its activity has
        // been destroyed.
        if (!this.controller.isDetached() && this.controller.getActivity() != null) {
            Activity activity = this.controller.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
                throw null;
            } else if (!activity.isDestroyed()) {
                this.controller.showResults(list2, true);
            }
        }
        return Unit.INSTANCE;
    }
}
