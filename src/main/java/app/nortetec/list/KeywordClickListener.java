package app.nortetec.list;

import android.view.View;

import com.sellara.rolly.ui.nortetec.NorteTecFragment;

/**
 * Binds one keyword at creation; each click asks the fragment to add a group from it.
 */
public final class KeywordClickListener implements View.OnClickListener {

    public final NorteTecFragment fragment;
    public final String keyword;

    public KeywordClickListener(NorteTecFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public final void onClick(View v) {
        NorteTecFragment.access$addGroup(fragment, keyword);
    }
}
