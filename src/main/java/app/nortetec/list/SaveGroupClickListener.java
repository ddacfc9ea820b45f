/*
 * Saves the group fixed at construction through the fragment's saveGroup when clicked. The clicked
 * view plays no part, so one listener always saves that same group.
 */
package app.nortetec.list;

import android.view.View;

import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.nortetec.NorteTecFragment;

public final class SaveGroupClickListener implements View.OnClickListener {

    public final NorteTecFragment fragment;
    public final Group group;

    public SaveGroupClickListener(NorteTecFragment fragment, Group group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public final void onClick(View v) {
        fragment.saveGroup(group);
    }
}
