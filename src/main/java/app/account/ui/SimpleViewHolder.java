package app.account.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

/**
 * Simple holder that keeps a reference to its view.
 */
public final class SimpleViewHolder extends RecyclerView.ViewHolder {

    /**
     * The same view given to the ViewHolder constructor, kept in a typed final field.
     */
    public final View rootView;

    public SimpleViewHolder(@NotNull View view) {
        super(view);
        this.rootView = view;
    }
}
