package app.nortetec.list;

import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.nortetec.NorteTecFragment;

import java.util.List;

/**
 * Callback that passes a loaded group list to the fragment's update routine; the list is handed
 * over as is.
 */
public final class GroupListUpdater extends n.q.c.i implements n.q.b.b<List<Group>, n.k_2> {

    public final NorteTecFragment fragment;

    public GroupListUpdater(NorteTecFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public n.k_2 invoke(List<Group> it) {
        if (it == null) {
            n.q.c.h.a("it");
        }
        NorteTecFragment.updateGroupsOf(fragment, it);
        return n.k_2.a;
    }
}
