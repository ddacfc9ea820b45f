/*
 * RecyclerView adapter over a list of ShareItem entries: it inflates item_share rows and binds
 * each row's icon, title and tag from its item. The list is stored by reference, so the item count
 * follows the caller's list, and changes to it reach the screen only after the adapter is
 * notified.
 */
package app.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.ShareItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ShareAdapter extends RecyclerView.Adapter {
    @NotNull
    public final ArrayList<ShareItem> items;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder viewHolder = (ShareViewHolder) holder;
        ShareItem item = this.items.get(position);
        ShareItem item2 = item;
        // The row view's tag is the ShareItem itself, so code holding the view can get the item
        // back through getTag.
        viewHolder.getView().setTag(item2);
        viewHolder.getIcon().setImageResource(item2.getResId());
        viewHolder.getTitle().setText(item2.getTitleId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layoutId = R.layout.item_share;
        // attachToRoot is false because the RecyclerView adds the row itself; parent still
        // supplies the layout params.
        View view = inflater.inflate(layoutId, parent, false);
        return new ShareViewHolder(view);
    }

    public ShareAdapter(@NotNull ArrayList<ShareItem> list) {
        super();
        this.items = list;
    }
}
