package app.nortetec.list;

import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.nortetec.NorteTecFragment;

public final class GroupDetailOpener extends n.q.c.i implements n.q.b.b<Group, n.k_2> {

    public final NorteTecFragment fragment;

    public GroupDetailOpener(NorteTecFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public n.k_2 invoke(Group it) {
        if (it == null) {
            n.q.c.h.a("it");
        }
        // getContext() is null while the fragment is detached, and that null is passed straight
        // on.
        fragment.showEditDialog(fragment.getContext(), it);
        return n.k_2.a;
    }
}
