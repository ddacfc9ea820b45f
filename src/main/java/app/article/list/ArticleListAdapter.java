/*
 * Binds a mixed list to a RecyclerView, where ArticleBrief rows, a Here header, a footer state and
 * a full-page placeholder state share one items list. getItemViewType maps each item to a layout
 * resource ID, and onCreateViewHolder inflates that same ID and picks the holder for it.
 * onBindViewHolder then casts the item at the position to the type its holder expects. Callbacks,
 * colors, text size and placeholder options given to the constructor are handed to each holder
 * when it is created, not at bind time.
 */
package app.article.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.color.FooterRetryListener;
import app.color.FooterViewHolder;
import app.color.FunctionClickListener;
import app.color.PlaceholderViewHolder;
import app.data.model.ArticleBrief;
import app.ui.helper.ThemeSettings;
import app.util.ShareUtils;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.Color2;
import com.sellara.rolly.dto.Here;
import com.sellara.rolly.dto.TextSize;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArticleListAdapter
extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, articles use the large-image row layout for the whole adapter, never per item.
     */
    public final boolean bigImages;
    public final boolean compact;
    @NotNull
    public final Color2 color;
    @NotNull
    public final Context context;
    @NotNull
    public final ArrayList<Object> items;
    @Nullable
    public final Function0<Unit> onHereClick;
    @NotNull
    public final Function2<View, ArticleBrief, Unit> onArticleClick;
    @NotNull
    public final Function1<View, Unit> onBottomRetryClick;
    @Nullable
    public final Function1<View, Unit> onLoginClick;
    @Nullable
    public final Function1<View, Unit> onPlaceholderClick;
    @Nullable
    public final Function1<View, Unit> onRetryClick;
    @Nullable
    public final Function0<String> onSourceClick;
    @NotNull
    public final PlaceholderViewHolder.PlaceholderOptions options;
    /**
     * Resolved once in the constructor from resources and handed to each article holder.
     */
    public final int primaryTextColor;
    public final int secondaryTextColor;
    @NotNull
    public final TextSize textSize;

    // Each set bit of defaults makes the matching argument take its default value.
    public ArticleListAdapter(Context context, ArrayList arrayList, Function1 onBottomRetryClick, Function2 onArticleClick, boolean compact, Function1 onLoginClick, Function1 onPlaceholderClick, Color2 color, TextSize textSize, PlaceholderViewHolder.PlaceholderOptions placeholderOptions, Function1 onRetryClick, Function0 onHereClick, Function0 onSourceClick, boolean bigImages, int defaults) {
        super();
        // Only bits 0x10 through 0x2000 are tested. Bits 0x1 to 0x8 and 0x80 are never checked, so
        // context, list, both required click callbacks and color are always taken as given.
        // Example: defaults 0x2100 keeps every argument except textSize and bigImages, which then
        // come from preferences.
        boolean compactValue = (defaults & 0x10) != 0 ? false : compact;
        Function1 loginClick = (defaults & 0x20) != 0 ? null : onLoginClick;
        Function1 placeholderClick = (defaults & 0x40) != 0 ? null : onPlaceholderClick;
        TextSize textSizeValue;
        // The default text size is the list_text_size preference, "2" when missing, converted by
        // TextSize.convert. ThemeSettings.preferences must be set before construction or this
        // throws.
        if ((defaults & 0x100) != 0) {
            TextSize.Companion companion = TextSize.Companion;
            SharedPreferences preferences = ThemeSettings.preferences;
            if (preferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
            String size = preferences.getString("list_text_size", "2");
            if (size == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            textSizeValue = companion.convert(size);
        } else {
            textSizeValue = textSize;
        }
        PlaceholderViewHolder.PlaceholderOptions optionsValue;
        if ((defaults & 0x200) != 0) {
            optionsValue = PlaceholderViewHolder.COMPANION.getDefaultOptions();
        } else {
            optionsValue = placeholderOptions;
        }
        Function1 retryClick = (defaults & 0x400) != 0 ? null : onRetryClick;
        Function0 hereClick = (defaults & 0x800) != 0 ? null : onHereClick;
        Function0 sourceClick = (defaults & 0x1000) != 0 ? null : onSourceClick;
        // The default bigImages value is the big_img preference, false when missing.
        if ((defaults & 0x2000) != 0) {
            SharedPreferences preferences = ThemeSettings.preferences;
            if (preferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
            bigImages = preferences.getBoolean("big_img", false);
        }
        // Null checks run after defaults are resolved, so a defaulted textSize or options is
        // checked too.
        if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
        if (arrayList == null) {
            Intrinsics.checkParameterIsNotNull(arrayList, "list");
            throw null;
        }
        if (onBottomRetryClick == null) {
            Intrinsics.checkParameterIsNotNull(onBottomRetryClick, "onBottomRetryClick");
            throw null;
        }
        if (onArticleClick == null) {
            Intrinsics.checkParameterIsNotNull(onArticleClick, "onArticleClick");
            throw null;
        }
        if (color == null) {
            Intrinsics.checkParameterIsNotNull(color, "color");
            throw null;
        }
        if (textSizeValue == null) {
            Intrinsics.checkParameterIsNotNull(textSizeValue, "textSize");
            throw null;
        }
        if (optionsValue == null) {
            Intrinsics.checkParameterIsNotNull(optionsValue, "options");
            throw null;
        }
        this.context = context;
        this.items = arrayList;
        this.onBottomRetryClick = onBottomRetryClick;
        this.onArticleClick = onArticleClick;
        this.compact = compactValue;
        this.onLoginClick = loginClick;
        this.onPlaceholderClick = placeholderClick;
        this.color = color;
        this.textSize = textSizeValue;
        this.options = optionsValue;
        this.onRetryClick = retryClick;
        this.onHereClick = hereClick;
        this.onSourceClick = sourceClick;
        this.bigImages = bigImages;
        // Colors are read once here, so a later resource or theme change does not reach an
        // existing adapter.
        this.primaryTextColor = this.context.getResources().getColor(R.color.primary_text_color);
        this.secondaryTextColor = this.context.getResources().getColor(R.color.secondary_text_color);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource ID doubles as the view type, so onCreateViewHolder can inflate it
        // directly. Anything unmatched returns -1, which no case in onCreateViewHolder handles.
        Object object = this.items.get(position);
        if (object instanceof ArticleBrief) {
            return this.bigImages ? R.layout.item_article_big : R.layout.item_article;
        }
        if (object instanceof Here) {
            return R.layout.item_here;
        }
        if (object instanceof FooterViewHolder.FooterState) {
            return R.layout.item_bottom;
        }
        if (object instanceof PlaceholderViewHolder.PlaceholderState) {
            return R.layout.full_page_placeholder;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
            throw null;
        }
        // The casts below rely on getItemViewType having produced this holder type for the same
        // item type.
        Object object = this.items.get(position);
        Intrinsics.checkExpressionValueIsNotNull(object, "list[position]");
        if (viewHolder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) viewHolder).bind((ArticleBrief) object);
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) viewHolder;
            FooterViewHolder.FooterState state = (FooterViewHolder.FooterState) object;
            // Every state except Loading starts from hideAll. NoMoreData shows only the footer
            // text, Error shows description and image and shows the retry button only when the
            // holder has an onRetry callback, and Idle leaves everything hidden.
            switch (state) {
                case Loading:
                    footer.showLoading();
                    break;
                case NoMoreData:
                    footer.hideAll();
                    footer.footerText.setVisibility(View.VISIBLE);
                    break;
                case Error:
                    footer.hideAll();
                    footer.description.setVisibility(View.VISIBLE);
                    footer.button.setVisibility(footer.onRetry == null ? View.GONE : View.VISIBLE);
                    footer.image.setVisibility(View.VISIBLE);
                    break;
                case Idle:
                    footer.hideAll();
                    break;
                default:
                    break;
            }
            // The retry listener is reattached on every bind, whatever the state; the visibility
            // set above decides whether it can be tapped.
            footer.button.setOnClickListener(new FooterRetryListener(footer));
        } else if (viewHolder instanceof PlaceholderViewHolder) {
            PlaceholderViewHolder placeholder = (PlaceholderViewHolder) viewHolder;
            PlaceholderViewHolder.PlaceholderState state = (PlaceholderViewHolder.PlaceholderState) object;
            // Gone, Loading, Nothing and Error delegate to the holder. Login is built inline from
            // the holder's options, and Idle clears the contents but keeps the row itself visible.
            switch (state) {
                case Gone:
                    placeholder.hide();
                    break;
                case Loading:
                    placeholder.showLoading();
                    break;
                case Nothing:
                    placeholder.showEmpty();
                    break;
                case Error:
                    placeholder.showError();
                    break;
                case Login: {
                    placeholder.hideAll();
                    placeholder.image.setImageResource(placeholder.options.needLoginImg);
                    TextView button = placeholder.button;
                    Function1 onRefresh = placeholder.onRefresh;
                    // With no onRefresh the listener is cleared, so a recycled button keeps no
                    // earlier click action.
                    button.setOnClickListener(onRefresh != null ? new FunctionClickListener(onRefresh) : null);
                    placeholder.button.setText(placeholder.options.needLoginBtnText);
                    placeholder.description.setText(placeholder.options.needLoginMsg);
                    placeholder.image.setVisibility(View.VISIBLE);
                    placeholder.button.setVisibility(View.VISIBLE);
                    placeholder.description.setVisibility(View.VISIBLE);
                    placeholder.itemView.setVisibility(View.VISIBLE);
                    break;
                }
                case Idle:
                    placeholder.hideAll();
                    placeholder.itemView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (parent == null) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            throw null;
        }
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.full_page_placeholder: {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                return new PlaceholderViewHolder(view, this.onRetryClick, this.onLoginClick, this.onPlaceholderClick, this.options, this.color.getColor());
            }
            case R.layout.item_article: {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                // Both article layouts get the same holder arguments; only the inflated layout
                // differs.
                return new ArticleViewHolder(view, this.onArticleClick, this.textSize, this.compact, this.primaryTextColor, this.secondaryTextColor, this.onSourceClick, true);
            }
            case R.layout.item_article_big: {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                return new ArticleViewHolder(view, this.onArticleClick, this.textSize, this.compact, this.primaryTextColor, this.secondaryTextColor, this.onSourceClick, true);
            }
            case R.layout.item_bottom: {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                // The footer gets the bottom retry callback and the plain color int.
                return new FooterViewHolder(view, this.onBottomRetryClick, this.color.getColor());
            }
            case R.layout.item_here: {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                // The Here row gets the whole Color2 and the optional onHereClick.
                return new ColorViewHolder(view, this.color, this.onHereClick);
            }
            default: {
                // Reached for any view type that none of the layouts above match.
                throw new IllegalArgumentException(ShareUtils.concatInt("unknown view type ", viewType));
            }
        }
    }
}
