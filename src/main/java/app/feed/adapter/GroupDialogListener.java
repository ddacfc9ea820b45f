/*
 * Reacts to a choice in the group picker dialog. The chosen index maps to a group name, and that
 * name is matched against the fragment's groups. The result is saved under the "groups"
 * preference, shown as the action bar title and applied as the list filter. Id -1 is used both for
 * a group whose id is -1 and when no group carries the chosen name.
 */
package app.feed.adapter;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.sellara.rolly.R;
import com.sellara.rolly.entity.Group;
import com.sellara.rolly.ui.subscription.FeedFragment;

import java.util.Iterator;

import app.ui.helper.ThemeSettings;
import app.util.ShareUtils;
import kotlin.jvm.internal.Intrinsics;

public final class GroupDialogListener implements DialogInterface.OnClickListener {
    public final FeedFragment fragment;

    public GroupDialogListener(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog must list names in the same order that groupNamesOf returns them, because
        // which indexes straight into that array.
        String groupName = FeedFragment.groupNamesOf(this.fragment)[which];
        Iterator<Group> it = this.fragment.groups.iterator();
        Group group = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Group next = it.next();
            // Matching is by name, so if two groups share a name, the first one is chosen.
            if (Intrinsics.areEqual(next.getName(), groupName)) {
                group = next;
                break;
            }
        }
        // No matching group or the "all" entry: clear the group filter
        if (group == null || group.getId() == -1) {
            SharedPreferences sharedPreferences = ThemeSettings.preferences;
            if (sharedPreferences != null) {
                ShareUtils.putIntPreference(sharedPreferences, "groups", -1);
                FeedFragment feedFragment = this.fragment;
                // The unfiltered state is titled with the generic subscriptions string instead of
                // a group name.
                feedFragment.setActionBarTitle(feedFragment.getString(R.string.subscriptions));
                this.fragment.filterByGroup(-1);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        int id = group.getId();
        SharedPreferences sharedPreferences2 = ThemeSettings.preferences;
        if (sharedPreferences2 != null) {
            ShareUtils.putIntPreference(sharedPreferences2, "groups", id);
            this.fragment.setActionBarTitle(groupName);
            this.fragment.filterByGroup(group.getId());
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("preferences");
        throw null;
    }
}
