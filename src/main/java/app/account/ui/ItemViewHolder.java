/*
 * Holds an item row's icon, title and author views plus a caller-supplied Executor and Handler, so
 * binding code can do work away from the row and post view updates back.
 */
package app.account.ui;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.R;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public final View rootView;
    public final Executor executor;
    public final Handler handler;

    public final AppCompatImageView iconView;
    public final AppCompatTextView titleView;
    /**
     * ExtraTextUpdater compares this view's tag with its item before writing, so a rebound row
     * ignores late text.
     */
    public final AppCompatTextView authorView;

    public ItemViewHolder(@NotNull View view, @NotNull Executor executor, @NotNull Handler handler) {
        super(view);
        this.rootView = view;
        this.executor = executor;
        this.handler = handler;

        iconView = rootView.findViewById(R.id.imgIcon);
        titleView = rootView.findViewById(R.id.title);
        authorView = rootView.findViewById(R.id.author);
    }
}
