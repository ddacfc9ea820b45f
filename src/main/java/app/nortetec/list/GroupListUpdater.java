/*
 * Passes a loaded list of groups to the fragment's updateGroups. Its input type matches what
 * DataSupplier returns, and a null list is rejected.
 */
package app.nortetec.list;

import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.nortetec.NorteTecFragment;

import java.util.List;

public final class GroupListUpdater extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<List<Group>, kotlin.Unit> {

    public final NorteTecFragment fragment;

    public GroupListUpdater(NorteTecFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public kotlin.Unit invoke(List<Group> it) {
        if (it == null) {
            throw new NullPointerException("it");
        }
        fragment.updateGroups(it);
        return kotlin.Unit.INSTANCE;
    }
}
