/*
 * Sets up an article header inside a given LinearLayout. The constructor finds the title, author,
 * time, keywords and cover child views by id, aligns the root and the title, keywords and author
 * text, and wires clicks on the cover and the title. Both clicks go through HeaderClickListener,
 * which holds a kind code and the header and calls the matching optional callback stored on the
 * header. A null callback makes its click do nothing.
 */
package app.reader.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellara.rolly.R;

import com.sellara.rolly.dto.Color2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ArticleHeader {
    @NotNull
    public final LinearLayout rootView;
    @NotNull
    public final ImageView coverView;
    @NotNull
    public final TextView titleView;
    @NotNull
    public final TextView authorView;
    @NotNull
    public final TextView timeView;
    @NotNull
    public final TextView keywordsView;
    /**
     * Run when the cover is clicked, through HeaderClickListener kind 0; null leaves cover clicks
     * without effect.
     */
    @Nullable
    public final Function0<Unit> onCoverClick;
    /**
     * Run when the title is clicked, through HeaderClickListener kind 1; null leaves title clicks
     * without effect.
     */
    @Nullable
    public final Function0<Unit> onTitleClick;
    /**
     * True gives the root START gravity and text-start alignment for title, keywords and author;
     * false centres all four.
     */
    public final boolean alignLeft;

    public ArticleHeader(@NotNull LinearLayout view, @NotNull Color2 summaryTextColor, boolean alignLeft, @Nullable Function0<Unit> onCoverClick, @Nullable Function0<Unit> onTitleClick) {
        this.rootView = view;
        this.alignLeft = alignLeft;
        this.onCoverClick = onCoverClick;
        this.onTitleClick = onTitleClick;
        // Each lookup is cast to a concrete widget type, so the layout must hold these ids with
        // matching view classes or the cast throws ClassCastException.
        View findViewById = this.rootView.findViewById(R.id.title);
        this.titleView = (TextView)findViewById;
        View findViewById2 = this.rootView.findViewById(com.sellara.rolly.R.id.author);
        this.authorView = (TextView)findViewById2;
        View findViewById3 = this.rootView.findViewById(com.sellara.rolly.R.id.feedNameAndTime);
        this.timeView = (TextView)findViewById3;
        View findViewById4 = this.rootView.findViewById(com.sellara.rolly.R.id.readCount);
        // The read count view is looked up but not used further.
        TextView readCountView = (TextView)findViewById4;
        View findViewById5 = this.rootView.findViewById(com.sellara.rolly.R.id.keywords);
        this.keywordsView = (TextView)findViewById5;
        View findViewById6 = this.rootView.findViewById(com.sellara.rolly.R.id.cover);
        this.coverView = (ImageView)findViewById6;
        // Kind 0 sends cover clicks to onCoverClick.
        this.coverView.setOnClickListener(new ArticleHeader.HeaderClickListener(0, this));
        // The time view keeps its layout alignment either way.
        if (this.alignLeft) {
            this.rootView.setGravity(Gravity.START);
            this.titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            this.keywordsView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            this.authorView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else {
            this.rootView.setGravity(Gravity.CENTER);
            this.titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            this.keywordsView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            this.authorView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        // Kind 1 sends title clicks to onTitleClick; it is attached after alignment is set, though
        // the two steps are independent.
        this.titleView.setOnClickListener(new ArticleHeader.HeaderClickListener(1, this));
    }

    /**
     * One listener class serves both views, told apart by kind (0 for cover, 1 for title); header
     * is held as Object and cast back to ArticleHeader on each click.
     */
    public static final class HeaderClickListener implements android.view.View.OnClickListener {
        public final int kind;
        public final Object header;

        @Override
        public final void onClick(View view) {
            // Only kinds 0 and 1 are constructed by ArticleHeader, so only these two branches are
            // reached from its views.
            switch(this.kind) {
                case 0:
                    Function0<Unit> coverAction = ((ArticleHeader)this.header).onCoverClick;
                    if (coverAction != null) {
                        coverAction.invoke();
                    }
                    break;
                case 1:
                    Function0<Unit> titleAction = ((ArticleHeader)this.header).onTitleClick;
                    if (titleAction != null) {
                        titleAction.invoke();
                    }
                    break;
                default:
                    throw null;
            }

        }

        public HeaderClickListener(int kind, Object header) {
            this.kind = kind;
            this.header = header;
        }
    }
}
