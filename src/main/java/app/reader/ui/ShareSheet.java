/*
 * Sets up a share panel inside a given view. The constructor resolves optional actions, builds a
 * fixed list of six share entries that each pair an icon and label with an action, shows them in a
 * grid RecyclerView and wires the cancel view. Its parameters and defaultsMask follow the Kotlin
 * default-argument convention, where set bits turn chosen actions into null. The column count
 * comes from the screen width in dp divided by 90. ShareAdapter displays the entries and
 * ShareCancelListener reads onCancelClick from here.
 */
package app.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.helper.AppUtils;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.ShareItem;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShareSheet {
    @NotNull
    public final View contentView;
    @Nullable
    public final Function0<Unit> onWeChatClick;
    @Nullable
    public final Function0<Unit> onWeChatTimelineClick;
    @Nullable
    public final Function0<Unit> onWeChatFavoriteClick;
    @Nullable
    public final Function0<Unit> onCopyLinkClick;
    @Nullable
    public final Function0<Unit> onMoreClick;
    @Nullable
    public final Function0<Unit> onCancelClick;
    @Nullable
    public final Function0<Unit> onEvernoteClick;
    /**
     * Found by R.id.recycler in contentView, so the layout must supply a RecyclerView under that
     * id.
     */
    public final RecyclerView recyclerView;
    public final View cancelView;
    /**
     * Entries in display order; the action inside an entry is null when its callback was not given
     * or was defaulted by the mask.
     */
    @NotNull
    public final ArrayList<ShareItem> items;

    public ShareSheet(View view, Function0 onWeChatClick, Function0 onWeChatTimelineClick, Function0 onWeChatFavoriteClick, Function0 unusedAction, Function0 spareAction, Function0 onCopyLinkClick, Function0 onMoreClick, Function0 onCancelClick, Function0 onEvernoteClick, int defaultsMask) {
        // Each set bit of defaultsMask marks an argument left at its default (null).
        if ((defaultsMask & 2) != 0) {
            onWeChatClick = null;
        }

        if ((defaultsMask & 4) != 0) {
            onWeChatTimelineClick = null;
        }

        if ((defaultsMask & 8) != 0) {
            onWeChatFavoriteClick = null;
        }

        int unusedDefault = defaultsMask & 0x10;
        int spareDefault = defaultsMask & 0x20;
        if ((defaultsMask & 0x40) != 0) {
            onCopyLinkClick = null;
        }

        if ((defaultsMask & 0x80) != 0) {
            onMoreClick = null;
        }

        if ((defaultsMask & 0x100) != 0) {
            onCancelClick = null;
        }

        if ((defaultsMask & 0x200) != 0) {
            onEvernoteClick = null;
        }

        this.contentView = view;
        this.onWeChatClick = onWeChatClick;
        this.onWeChatTimelineClick = onWeChatTimelineClick;
        this.onWeChatFavoriteClick = onWeChatFavoriteClick;
        this.onCopyLinkClick = onCopyLinkClick;
        this.onMoreClick = onMoreClick;
        this.onCancelClick = onCancelClick;
        this.onEvernoteClick = onEvernoteClick;
        View recycler = this.contentView.findViewById(R.id.recycler);
        this.recyclerView = (RecyclerView)recycler;
        View cancel = this.contentView.findViewById(R.id.cancel);
        this.cancelView = cancel;
        // Entries follow the parameter order, except that the last parameter's action comes
        // fourth, ahead of the more and copy-link entries.
        this.items = new ArrayList<>(Arrays.asList(new ShareItem[]{new ShareItem(R.drawable.ic_wechat, R.string.we_chat, this.onWeChatClick), new ShareItem(R.drawable.ic_wechat_timeline, R.string.we_chat_timeline, this.onWeChatTimelineClick), new ShareItem(R.drawable.ic_wechat_favorite, R.string.we_chat_favorite, this.onWeChatFavoriteClick), new ShareItem(R.drawable.ic_evernote, R.string.evernote, this.onEvernoteClick), new ShareItem(R.drawable.ic_more, R.string.more, this.onMoreClick), new ShareItem(R.drawable.ic_link, R.string.copy_share_link, this.onCopyLinkClick)}));
        // Cancel clicks reach onCancelClick through ShareCancelListener; a null action leaves the
        // click without effect.
        this.cancelView.setOnClickListener(new ShareCancelListener(this));
        Context context = this.contentView.getContext();
        AppUtils appUtils = AppUtils.INSTANCE;
        Resources resources = this.recyclerView.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Integer division: a screen 360 dp wide gives 360 / 90 = 4 columns, and 400 dp also gives
        // 4.
        int columnsCount = appUtils.screenWidthDp(dm) / 90;
        this.recyclerView.setLayoutManager(new GridLayoutManager(context, columnsCount));
        // The adapter receives this same list instance, so the grid shows exactly these six
        // entries in this order.
        this.recyclerView.setAdapter(new ShareAdapter(this.items));
    }
}
