/*
 * Shows color discs in a RecyclerView and tracks which one is checked. Every row gets a
 * ColorSelectLambda bound to this adapter, and a tap runs it to move the check, save the color and
 * call the optional callback. checkedItem must point at the item whose flag is true, because the
 * lambda clears that flag before setting the new one.
 */
package app.color.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class ColorListAdapter extends RecyclerView.Adapter {
    @NotNull
    public final ArrayList<ColorItem> items;
    /**
     * Mutable so ColorSelectLambda can move it to the newly chosen item.
     */
    @NotNull
    public ColorItem checkedItem;
    /**
     * May be null; a tap then only saves the color and redraws.
     */
    @Nullable
    public final Function1<Integer, Unit> onColorSelected;

    /**
     * Null items or checkedItem make construction throw. The list is kept by reference, so later
     * changes to it appear after a notify call.
     */
    public ColorListAdapter(@NotNull final ArrayList<ColorItem> items, @NotNull final ColorItem checkedItem, @Nullable final Function1<? super Integer, Unit> onColorSelected) {
        super();
        if (items == null) {
            Intrinsics.checkParameterIsNotNull(items, "list");
            throw null;
        }
        if (checkedItem == null) {
            Intrinsics.checkParameterIsNotNull(checkedItem, "checkedItem");
            throw null;
        }
        this.items = items;
        this.checkedItem = checkedItem;
        this.onColorSelected = (Function1<Integer, Unit>)onColorSelected;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder viewHolder, final int n) {
        final RecyclerView.ViewHolder viewHolder2 = viewHolder;
        if (viewHolder2 == null) {
            Intrinsics.checkParameterIsNotNull(viewHolder2, "holder");
            throw null;
        }
        // Holders reaching here come from onCreateViewHolder, so the ColorDiscViewHolder casts
        // below succeed. The row's tag is set to its item.
        final Object value = this.items.get(n);
        Intrinsics.checkExpressionValueIsNotNull(value, "list[position]");
        final ColorItem colorItem = (ColorItem)value;
        ((ColorDiscViewHolder)viewHolder2).view.setTag((Object)colorItem);
        ((ColorDiscViewHolder)viewHolder2).card.setCardBackgroundColor(colorItem.color);
        // INVISIBLE rather than GONE keeps the check mark's space, so checked and unchecked discs
        // lay out the same.
        if (colorItem.checked) {
            ((ColorDiscViewHolder)viewHolder2).check.setVisibility(View.VISIBLE);
            return;
        }
        ((ColorDiscViewHolder)viewHolder2).check.setVisibility(View.INVISIBLE);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull final ViewGroup viewGroup, final int n) {
        if (viewGroup == null) {
            Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
            throw null;
        }
        // The view type is ignored, so every row uses the one disc layout. It is inflated without
        // attaching so the RecyclerView can add it itself.
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color_disc, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(pare\u2026olor_disc, parent, false)");
        return new ColorDiscViewHolder(inflate, new ColorSelectLambda(this));
    }
}
