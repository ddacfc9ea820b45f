/*
 * Binds a list of feeds to rows that show a name, a drag handle and an icon. The adapter reads the
 * caller's list directly, so code that swaps or removes entries must also send the matching notify
 * call. The creator supplies the drag, delete and edit callbacks. The drag callback is attached on
 * every bind, while delete, edit and the dragEnabled flag go to each holder when it is created.
 */
package app.resort.list;

import app.ui.helper.ApiClient;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.entity.Feed;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;
import app.ui.helper.AppUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResortAdapter extends RecyclerView.Adapter<FeedViewHolder> {
    @NotNull
    public final List<Feed> list;
    @NotNull
    public final Function2<View, FeedViewHolder, Unit> onBtnDragDown;
    @Nullable
    public final Function3<FeedViewHolder, View, Feed, Unit> onDeleteClick;
    @Nullable
    public final Function1<Feed, Unit> onBtnEditClick;
    /**
     * Only passed to the FeedViewHolder constructor; the adapter itself never reads it.
     */
    public final boolean dragEnabled;

    public ResortAdapter(@NotNull List<Feed> list,
            @NotNull Function2<? super View, ? super FeedViewHolder, Unit> onBtnDragDown,
            @Nullable Function3<? super FeedViewHolder, ? super View, ? super Feed, Unit> onDeleteClick,
            @Nullable Function1<? super Feed, Unit> onBtnEditClick, boolean dragEnabled) {
        super();
        this.list = list;
        // These unchecked casts narrow the wildcard types to concrete ones for storage. The
        // function objects themselves stay as given.
        this.onBtnDragDown = (Function2<View, FeedViewHolder, Unit>) onBtnDragDown;
        this.onDeleteClick = (Function3<FeedViewHolder, View, Feed, Unit>) onDeleteClick;
        this.onBtnEditClick = (Function1<Feed, Unit>) onBtnEditClick;
        this.dragEnabled = dragEnabled;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        Feed item = list.get(position);
        Function2<View, FeedViewHolder, Unit> dragDown = onBtnDragDown;
        // Tagging the row's root view with its Feed lets code that holds only the view recover the
        // item.
        holder.rootView.setTag(item);
        holder.title.setText(item.getName());
        // The listener is set again on every bind, replacing any earlier one left on a recycled
        // holder's handle.
        holder.dragImage.setOnTouchListener(new DragTouchListener(holder, dragDown));
        // 0: default feed icon, 1: image icon, 2: text icon on a colored background
        int iconType = item.getIconType();
        // Any iconType other than 0, 1 or 2 matches no branch, so the icon views keep the
        // visibility the recycled holder last had.
        if (iconType != 0) {
            if (iconType != 1) {
                if (iconType == 2) {
                    holder.iconImage.setVisibility(View.INVISIBLE);
                    holder.iconText.setVisibility(View.VISIBLE);
                    holder.iconText.setText(item.getIcon());
                    // With no color, the text icon keeps whatever background the view already had.
                    if (item.getColor() != null) {
                        TextView tvIcon = holder.iconText;
                        String color = item.getColor();
                        // The stored color string goes through Color2 to get the int that
                        // setBackgroundColor takes.
                        tvIcon.setBackgroundColor(new Color2(color).getColor());
                    }
                }
            } else {
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.iconText.setVisibility(View.INVISIBLE);
                RequestBuilder<Drawable> request = Glide.with(holder.itemView).load(item.getIcon());
                request.apply(AppUtils.INSTANCE.getPlaceholderOptions());
                request.transition(AppUtils.INSTANCE.getCrossFadeOptions());
                request.into(holder.iconImage);
            }
        } else {
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.iconText.setVisibility(View.INVISIBLE);
            // Type 0 does not use the feed's own icon here. It loads a shared image from the API
            // base URL, with placeholder and cross-fade options from AppUtils.
            RequestBuilder<Drawable> request = Glide.with(holder.itemView).load(ApiClient.BASE_URL + "/other/rss.png");
            request.apply(AppUtils.INSTANCE.getPlaceholderOptions());
            request.transition(AppUtils.INSTANCE.getCrossFadeOptions());
            request.into(holder.iconImage);
        }
        // Runs for every icon type. A non-null icon that is not blank (whitespace-only counts as
        // blank) is loaded into iconImage, so for type 0 it replaces the default image with the
        // feed's own.
        String icon = item.getIcon();
        if (icon != null && !StringsKt.isBlank(icon)) {
            RequestBuilder<Drawable> request = Glide.with(holder.itemView).load(item.getIcon());
            request.apply(AppUtils.INSTANCE.getPlaceholderOptions());
            request.transition(AppUtils.INSTANCE.getCrossFadeOptions());
            request.into(holder.iconImage);
        }
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resort, parent, false);
        return new FeedViewHolder(inflate, onDeleteClick, onBtnEditClick, dragEnabled);
    }
}
