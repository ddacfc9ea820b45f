/*
 * Shows the groups in a reorderable RecyclerView and lets the user add, rename, delete and re-sort
 * them, then save the new order. The list `groups` is one shared instance: the adapter, the drag
 * callback, the load path and the save actions all read or refill it in place. Each write pairs a
 * no-argument action, which returns a Boolean, with a one-argument callback that casts its
 * argument to Boolean. Both are handed to AppUtils.runWithFragment. On success a callback posts a
 * "SubscribeChange" event; on failure it shows a Snackbar with a retry action. `orderById` keeps
 * each group's order as loaded, so `saveOrder` can skip saving when nothing moved.
 */
package com.sellara.rolly.ui.nortetec;

import app.repository.GroupRepository;
import app.nortetec.list.DataSupplier;
import app.nortetec.list.DeleteGroupClickListener;
import app.nortetec.list.DragStarter;
import app.nortetec.list.SaveGroupClickListener;
import app.nortetec.list.GroupDetailOpener;
import app.nortetec.list.GroupItemTouchCallback;
import app.nortetec.list.GroupListUpdater;
import app.nortetec.list.NorteTecAdapter;
import app.nortetec.list.AddGroupClickListener;
import app.nortetec.list.DeleteGroupClickAction;
import app.nortetec.list.SaveOrderClickListener;
import app.color.PlaceholderViewHolder;
import app.ui.helper.AppUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.entity.Group;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NorteTecFragment extends Fragment {

    /**
     * Static holder whose only use here is `newInstance`; the marker argument to its constructor
     * is ignored.
     */
    public static final Companion Companion = new Companion(null);

    @NotNull
    public static final PlaceholderViewHolder.PlaceholderOptions defaultStyle = PlaceholderViewHolder.COMPANION.getDefaultOptions();

    /**
     * Handles the result of `SaveNameAction`. On failure, the retry action re-submits the same
     * name through AddGroupClickListener.
     */
    class SaveNameCallback extends Lambda implements Function1 {
        private final String name;

        SaveNameCallback(String name) {
            super(1);
            this.name = name;
        }

        @Override
        public Object invoke(Object o) {
            if (!(Boolean)o) {
                Snackbar.make(recycler, R.string.save_failed, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new AddGroupClickListener(NorteTecFragment.this, name))
                    .show();
                return Unit.INSTANCE;
            }
            EventBus.getDefault().post(new Event("SubscribeChange"));
            // `updateGroups` hides the list and shows the empty placeholder when nothing was
            // loaded, so the first successful add must switch the two back.
            recycler.setVisibility(View.VISIBLE);
            fullPagePlaceholder.hide();

            RecyclerView.Adapter adapter = recycler.getAdapter();
            if (adapter == null) {
                return Unit.INSTANCE;
            }
            adapter.notifyDataSetChanged();
            return Unit.INSTANCE;
        }
    }

    /**
     * Creates the group through the repository and returns the success flag for
     * `SaveNameCallback`.
     */
    class SaveNameAction extends Lambda implements Function0 {
        private final String name;

        SaveNameAction(String name) {
            super(0);
            this.name = name;
        }

        @Override
        public Object invoke() {
            boolean saved = GroupRepository.INSTANCE.createGroup(name);
            if (saved) {
                // After a successful create, it reloads the full table so the list picks up the
                // new row with whatever fields the database filled in.
                List<Group> list = App.Companion.getDatabase().groupDao().getAll();
                // Refills in place instead of replacing the list, because the adapter and the
                // touch callback hold this same instance.
                groups.clear();
                groups.addAll(list);
            }
            return saved;
        }
    }

    /**
     * Same result handling as `SaveNameCallback`, but its retry re-submits the edited Group
     * object, and it never touches the visibility of the list or placeholder.
     */
    public class SaveGroupCallback extends Lambda implements Function1 {

        private final Group group;

        SaveGroupCallback(Group group) {
            super(1);
            this.group = group;
        }

        @Override
        public Object invoke(Object o) {

            if (!(Boolean)o) {
                Snackbar.make(recycler, R.string.save_failed, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new SaveGroupClickListener(NorteTecFragment.this, group))
                    .show();
                return Unit.INSTANCE;
            }
            EventBus.getDefault().post(new Event("SubscribeChange"));

            RecyclerView.Adapter adapter = recycler.getAdapter();
            if (adapter == null) {
                return Unit.INSTANCE;
            }
            adapter.notifyDataSetChanged();

            return Unit.INSTANCE;
        }
    }

    class SaveOrderAction extends Lambda implements Function0 {

        SaveOrderAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            // Persists the whole list, so every group is written with the order values that
            // `saveOrder` just assigned.
            return groupService.saveGroups(groups);
        }
    }

    /**
     * Cancels the progress dialog on both outcomes. On success it closes the host activity; on
     * failure it offers a retry of the whole order save.
     */
    public class SaveOrderCallback extends Lambda implements Function1 {

        private final Dialog progressDialog;

        SaveOrderCallback(Dialog progressDialog) {
            super(1);
            this.progressDialog = progressDialog;
        }

        @Override
        public Object invoke(Object o) {
            boolean r = (Boolean)o;
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            if (r) {
                EventBus.getDefault().post(new Event("SubscribeChange"));

                if (getActivity() == null) {
                    return Unit.INSTANCE;
                }
                getActivity().finish();

                return Unit.INSTANCE;
            }

            Snackbar.make(recycler, R.string.save_failed, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, new SaveOrderClickListener(NorteTecFragment.this))
                .setActionTextColor(Color.GREEN)
                .show();

            return Unit.INSTANCE;
        }
    }

    public RecyclerView recycler;
    public PlaceholderViewHolder fullPagePlaceholder;
    /**
     * Only ever cleared (in `_$_clearFindViewByIdCache`); nothing shown here fills it.
     */
    public HashMap _$_findViewCache;
    public final GroupRepository groupService = GroupRepository.INSTANCE;
    /**
     * Sized for 100 entries up front. Drags reorder this list directly, so its index order is the
     * order that gets saved.
     */
    public final ArrayList<Group> groups = new ArrayList<>(100);
    public final Handler handler = new Handler();
    @NotNull
    public final ArrayMap<Integer, Integer> orderById = new ArrayMap<>(groups.size());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Must pair with the unregister in `onDestroy`, or the bus would keep a reference to a
        // destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        // super
        super.onCreateOptionsMenu(menu, inflater);

        // clear items
        menu.clear();

        // The menu then holds only this fragment's items, whose `actionAdd` and `btnSave` ids are
        // handled in `onOptionsItemSelected`.
        inflater.inflate(R.menu.fragment_group_sort, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_resort, container, false);

        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The touch callback gets the same list as the adapter, so a drag moves the real entries,
        // not a copy.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new GroupItemTouchCallback(groups));
        itemTouchHelper.attachToRecyclerView(recycler);
        // DragStarter hands the helper to the adapter so rows can start drags. Delete and detail
        // clicks call back into this fragment.
        recycler.setAdapter(new NorteTecAdapter(this.groups, new DragStarter(itemTouchHelper), new DeleteGroupClickAction(this), new GroupDetailOpener(this)));

        View placeholderView = view.findViewById(R.id.fullPagePlaceholder);
        fullPagePlaceholder = new PlaceholderViewHolder(placeholderView, null, null, null, defaultStyle, AppUtils.INSTANCE.getThemeColor(view), 14);
        // Initial load: DataSupplier provides the data, and GroupListUpdater receives it with no
        // delay.
        AppUtils.INSTANCE.runWithFragment(this, this.handler, DataSupplier.INSTANCE, new GroupListUpdater(this), 0L);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public final void onEvent(@NotNull Event e) {
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {

        switch(item.getItemId()) {
            case R.id.actionAdd:
                showAddDialog(getContext());
                return true;
            case R.id.btnSave:
                saveOrder();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * On an empty list it only swaps the list for the empty placeholder, leaving `groups` and
     * `orderById` as they were.
     */
    public final void updateGroups(List<Group> list) {

        if (list.isEmpty()) {
            fullPagePlaceholder.showEmpty();
            recycler.setVisibility(View.GONE);
        } else {
            for (final Group group : list) {
                // Records the order as loaded; for example, ids 5 and 9 with orders 0 and 1 give
                // {5:0, 9:1}, which `saveOrder` later compares against.
                orderById.put(group.getId(), group.getOrder());
            }

            recycler.setVisibility(View.VISIBLE);
            fullPagePlaceholder.hide();

            groups.clear();
            groups.addAll(list);

            RecyclerView.Adapter adapter = recycler.getAdapter();
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
    public final void showAddDialog(@Nullable Context ctx) {
        if (ctx == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View layout = inflater.inflate(R.layout.simple_edit_text, null);
        EditText et = layout.findViewById(R.id.et);

        (new AlertDialog.Builder(ctx)).setView(layout).setTitle(R.string.group).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                boolean blank = false;
                Editable text = et.getText();
                // Blank or whitespace-only input is dropped silently; the dialog still closes.
                if (text == null || StringsKt.isBlank(text)) {
                    blank = true;
                }

                if (!blank) {
                    NorteTecFragment.this.addGroup(et.getText().toString());
                }
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @SuppressLint("InflateParams")
    public final void showEditDialog(@Nullable Context ctx, @NotNull final Group group) {
        if (ctx == null) {
            return;
        } else {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View layout = inflater.inflate(R.layout.simple_edit_text, null);
            final EditText et = layout.findViewById(R.id.et);
            // Pre-fills the field with the current name so the user edits it rather than retyping
            // it.
            et.setText(group.getName());

            (new AlertDialog.Builder(ctx)).setView(layout).setTitle(R.string.group).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    boolean blank = false;
                    Editable text = et.getText();
                    if (text == null || StringsKt.isBlank(text)) {
                        blank = true;
                    }

                    if (!blank) {
                        // The name is set on the passed object before saving. The save writes that
                        // object, and a retry re-submits it with the new name.
                        group.setName(et.getText().toString());
                        saveGroup(group);
                    }
                }
            }).setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    public final void saveGroup(Group group) {

        AppUtils.INSTANCE.runWithFragment(this, this.handler, new SaveGroupAction(group), new SaveGroupCallback(group), 0L);
    }

    public final void addGroup(final String name) {
        AppUtils.INSTANCE.runWithFragment(this, this.handler, new SaveNameAction(name), new SaveNameCallback(name), 0L);
    }

    /**
     * Static and given the fragment explicitly. It returns silently when the fragment has no
     * context. The dialog has no cancel button, and confirming is handled by
     * DeleteGroupClickListener with the row position and view.
     */
    public static final void showDeleteConfirmDialog(NorteTecFragment fragment, int position, View view, Group group) {
        if (fragment.getContext() != null) {
            Context context = fragment.getContext();
            new AlertDialog.Builder(context).setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(android.R.string.ok, new DeleteGroupClickListener(fragment, group, position, view))
                .show();
        }
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    /**
     * First renumbers every group by its list position, then compares each id/order pair with
     * `orderById`. If the sizes match and every pair is found, it cancels the loading dialog and
     * finishes the activity without saving. Otherwise it runs SaveOrderAction.
     */
    public final void saveOrder() {

        final AlertDialog progressDialog = AppUtils.INSTANCE.createLoadingDialog(getContext());
        int i = 0;

        for (int n = groups.size(); i < n; ++i) {
            Group group = groups.get(i);
            // The order becomes the index. If the user drags id 9 above id 5, `groups` becomes [9,
            // 5], and the orders become 9:0 and 5:1.
            group.setOrder(i);
        }

        // close without saving when every group still has the order it was loaded with
        boolean noChange = false;
        compareOrders: {
            // A size difference (for example after an add or delete) skips the comparison and goes
            // straight to saving.
            if (orderById.size() == groups.size()) {
                Iterator groupIterator = groups.iterator();

                while(groupIterator.hasNext()) {
                    Group g = (Group)groupIterator.next();
                    Map orders = orderById;
                    boolean found = false;
                    if (!orders.isEmpty()) {
                        Iterator entryIterator = orders.entrySet().iterator();

                        while(entryIterator.hasNext()) {
                            Map.Entry it = (Map.Entry)entryIterator.next();
                            Integer key = (Integer)it.getKey();
                            Integer value = (Integer)it.getValue();
                            // Linear search of the map for an entry matching both id and order.
                            // With {5:0, 9:1} loaded, the pair 9:0 is not found, so the order is
                            // saved.
                            if (key != null && key.intValue() == g.getId() && value != null && value.intValue() == g.getOrder()) {
                                found = true;
                                break;
                            }
                        }
                    }

                    if (!found) {
                        // Leaves the labelled block and falls through to the save call at the end.
                        break compareOrders;
                    }
                }

                noChange = true;
                if (noChange) {
                    if (progressDialog != null) progressDialog.cancel();
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.finish();
                    return;
                }
            }
        }

        // Reached only when at least one group's order differs from what was loaded, or the counts
        // differ.
        AppUtils.INSTANCE.runWithFragment(this, this.handler, new SaveOrderAction(), new SaveOrderCallback(progressDialog), 0L);
    }

    /**
     * Gives callers a plain factory; the fragment takes no arguments.
     */
    public static final class Companion {

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        @NotNull
        public final NorteTecFragment newInstance() {
            return new NorteTecFragment();
        }
    }
}
