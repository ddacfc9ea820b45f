/*
 * Holds the child views of one item_feed row, found once per holder so that FeedAdapter can rebind
 * them without looking them up again.
 */
package app.feed.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.R;

import org.jetbrains.annotations.NotNull;

/**
 * One row of the subscription list: icon, name, optional description and unread count.
 */
public final class FeedViewHolder extends RecyclerView.ViewHolder {
    public final AppCompatImageView iconImage;
    public final TextView iconText;
    public final TextView title;
    public final TextView desc;
    public final TextView count;

    public FeedViewHolder(@NotNull View itemView) {
        super(itemView);
        // Each id must exist in the inflated layout; findViewById returns null otherwise, and
        // binding would fail later.
        this.iconImage = itemView.findViewById(R.id.imgIcon);
        this.iconText = itemView.findViewById(R.id.txtIcon);
        this.title = itemView.findViewById(R.id.title);
        this.desc = itemView.findViewById(R.id.desc);
        this.count = itemView.findViewById(R.id.txtCount);
    }

    /**
     * A count of 0 hides the number.
     */
    public final void updateCount(int count) {
        // Negative counts are hidden as well, since any value not above 0 sets empty text.
        this.count.setText(count > 0 ? String.valueOf(count) : "");
    }
}
