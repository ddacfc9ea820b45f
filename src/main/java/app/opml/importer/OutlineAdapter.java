/*
 * RecyclerView adapter that shows one row per Outline, with a checkbox, title and feed URL, using
 * the item_import layout and OutlineViewHolder.
 */
package app.opml.importer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.Outline;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class OutlineAdapter extends RecyclerView.Adapter {
    @NotNull
    public final List<Outline> outlines;

    @Override
    public int getItemCount() {
        return this.outlines.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int n) {
        // A null parent throws at once instead of failing inside the inflater.
        if (parent == null) {
            Intrinsics.throwNpe("parent");
            throw null;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_import, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new OutlineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        OutlineViewHolder holder = (OutlineViewHolder) viewHolder;
        if (holder == null) {
            Intrinsics.throwNpe("holder");
            throw null;
        }
        Outline outline = this.outlines.get(n);
        if (outline == null) {
            Intrinsics.throwNpe("outline");
            throw null;
        }
        // Each bind retags the root view with its current Outline, so a recycled row never carries
        // an earlier item's tag.
        holder.rootView.setTag(outline);
        // The checkbox is set from the outline on every bind, so a recycled row never keeps a
        // previous row's check.
        holder.checkBox.setChecked(outline.isChecked());
        holder.titleText.setText(outline.getTitle());
        holder.urlText.setText(outline.getXmlUrl());
    }

    public OutlineAdapter(@NotNull List<Outline> list) {
        super();
        if (list == null) {
            Intrinsics.throwNpe("list");
            throw null;
        }
        this.outlines = list;
    }
}
