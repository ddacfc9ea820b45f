/*
 * Opens the fragment's edit dialog for a given group, using the fragment's current context. The
 * group must be non-null.
 */
package app.nortetec.list;

import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.nortetec.NorteTecFragment;

public final class GroupDetailOpener extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Group, kotlin.Unit> {

    public final NorteTecFragment fragment;

    public GroupDetailOpener(NorteTecFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public kotlin.Unit invoke(Group it) {
        // A null group is rejected with an exception named after the parameter.
        if (it == null) {
            throw new NullPointerException("it");
        }
        fragment.showEditDialog(fragment.getContext(), it);
        return kotlin.Unit.INSTANCE;
    }
}
