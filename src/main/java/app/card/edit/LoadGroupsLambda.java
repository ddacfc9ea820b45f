/*
 * Rebuilds the edit fragment's group list when invoked: it empties the list, puts a no-group
 * placeholder first, then appends every group read from the app database.
 */
package app.card.edit;


import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.entity.Group;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoadGroupsLambda extends Lambda implements Function0 {

    @Override
    public Object invoke() {
        // Clearing first means repeated invocations do not pile up duplicates.
        this.fragment.groups.clear();
        ArrayList<Group> arrayList = this.fragment.groups;
        String name =this.fragment.getString(R.string.no_group);
        Intrinsics.checkExpressionValueIsNotNull(name , "getString(R.string.no_group)");
        // The placeholder always sits at index 0, ahead of the stored groups, with -1 in both
        // numeric fields.
        arrayList.add(new Group(-1, name, -1));
        return this.fragment.groups.addAll(App.Companion.getDatabase().groupDao().getAll());
    }

    public LoadGroupsLambda(EditFeedFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final EditFeedFragment fragment;
}
