/*
 * Fills the edit fragment's group spinner from its groups list, then asks the fragment to load the
 * feed data. Names are taken in list order, so spinner position i shows groups.get(i). The
 * placeholder put first by LoadGroupsLambda therefore lands at position 0.
 */
package app.card.edit;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.sellara.rolly.entity.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SpinnerAdapterLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    @Override
    public  Unit invoke(Object arg0 ) {
        // The single argument must be a Boolean; null or any other type fails here before any view
        // is touched.
        boolean bool =(boolean)arg0;
        Context ctx= this.fragment.getContext();
        Iterable groups = this.fragment.groups;
        // Because groups is a Collection, collectionSizeOrDefault returns its size, so the names
        // list starts sized exactly.
        Collection names = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10)));
        Iterator iterator = groups.iterator();

        while(iterator.hasNext()) {
            Object item = (iterator.next());
            Group group = (Group)item;
            String name = group.getName();
            names.add(name);
        }

        ArrayAdapter arr = new ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, (List)names);
        Spinner spinner = this.fragment.getGroupSpinner();
        spinner.setAdapter((SpinnerAdapter)arr);
        // This call comes after the adapter is installed, so the spinner already holds every group
        // name when loadFeedData runs.
        this.fragment.loadFeedData();
        return Unit.INSTANCE;
    }

    public SpinnerAdapterLambda(EditFeedFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final EditFeedFragment fragment;
}
