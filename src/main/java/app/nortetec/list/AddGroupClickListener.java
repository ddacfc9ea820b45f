package app.nortetec.list;

import android.view.View;

import com.sellara.rolly.ui.nortetec.NorteTecFragment;

/**
 * Binds one group name at creation; each click asks the fragment to add a group with it.
 */
public final class AddGroupClickListener implements View.OnClickListener {

    public final NorteTecFragment fragment;
    public final String name;

    public AddGroupClickListener(NorteTecFragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }

    @Override
    public final void onClick(View v) {
        fragment.addGroup(name);
    }
}
