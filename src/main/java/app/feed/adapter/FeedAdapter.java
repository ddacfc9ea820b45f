/*
 * Binds Feed rows into a RecyclerView, inflating the same item layout for every position and
 * choosing per position between a feed row and the trailing add row. Clicks and long clicks go
 * back through the function fields, with the bound Feed for feed rows. showDesc is a mutable flag
 * read only at bind time, so a change to it shows only once rows are bound again.
 */
package app.feed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.IconType;

import java.util.List;

import app.ui.helper.ApiClient;
import app.ui.helper.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the given list (FeedFragment.displayedFeeds, so the position is the index in it), then
 * one last row that opens the add-subscription dialog.
 */
public final class FeedAdapter extends RecyclerView.Adapter<FeedViewHolder> {
    @NotNull
    public final List<Feed> list;
    @NotNull
    public final Function2<View, Feed, Unit> onItemClick;
    @NotNull
    public final Function2<View, Feed, Boolean> onItemLongClick;
    @NotNull
    public final Function1<View, Unit> onAddClick;
    public boolean showDesc;

    public FeedAdapter(@NotNull List<Feed> list, @NotNull Function2<View, Feed, Unit> onItemClick,
            @NotNull Function2<View, Feed, Boolean> onItemLongClick, @NotNull Function1<View, Unit> onAddClick,
            boolean showDesc) {
        this.list = list;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.onAddClick = onAddClick;
        this.showDesc = showDesc;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add row, so an empty list still yields one row; for example 3 feeds
        // give 4 rows, with the add row at position 3.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the add row and 0 every feed row; onCreateViewHolder ignores the type and
        // inflates item_feed for both.
        return position == list.size() ? 1 : 0;
    }

    @NotNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false);
        return new FeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull FeedViewHolder holder, int position) {
        // Checked before list.get, which would throw at index list.size().
        if (position == list.size()) {
            holder.title.setText(R.string.add_subscribe);
            holder.desc.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.INVISIBLE);
            holder.iconText.setVisibility(View.VISIBLE);
            holder.iconText.setText("+");
            holder.iconText.setBackgroundColor(AppUtils.INSTANCE.getThemeColor(holder.itemView));
            // Holders are recycled, so the add row must clear the count and the long-click
            // listener that a feed row may have left on this holder.
            holder.updateCount(0);
            holder.itemView.setOnClickListener(v -> onAddClick.invoke(v));
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        final Feed feed = list.get(position);
        holder.title.setText(feed.getName());
        holder.desc.setText(feed.getDesc());
        // A null description stays hidden even when showDesc is on.
        holder.desc.setVisibility(showDesc && feed.getDesc() != null ? View.VISIBLE : View.GONE);
        holder.updateCount(feed.getCount());
        holder.itemView.setOnClickListener(v -> onItemClick.invoke(v, feed));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick.invoke(v, feed));
        // Text icons show the feed's icon string over its color; any other type loads an image
        // with Glide instead.
        if (feed.getIconType() == IconType.Text) {
            holder.iconImage.setVisibility(View.INVISIBLE);
            holder.iconText.setVisibility(View.VISIBLE);
            holder.iconText.setText(feed.getIcon());
            holder.iconText.setBackgroundColor(new Color2(feed.getColor()).getColor());
        } else {
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.iconText.setVisibility(View.INVISIBLE);
            // Only WebImage uses the feed's own icon as the URL; every other non-text type falls
            // back to a shared rss.png under ApiClient.BASE_URL.
            String icon = feed.getIconType() == IconType.WebImage ? feed.getIcon() : ApiClient.BASE_URL + "/other/rss.png";
            Glide.with(holder.itemView).load(icon).apply(AppUtils.INSTANCE.getPlaceholderOptions()).into(holder.iconImage);
        }
    }
}
