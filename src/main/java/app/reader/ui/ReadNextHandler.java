/*
 * Kotlin Function2 that switches the fragment to a chosen next article. It saves the current
 * article's scroll position as a percentage, returns to the top, removes the chosen article from
 * the next list, posts a ReadNext event with the old and new articles, makes the new one current
 * and fetches it. It then refreshes the next card held in articleRef: it binds the list's new
 * first entry, or hides the card and the view before it once the list is empty.
 */
package app.reader.ui;

import android.view.View;
import android.view.ViewGroup;

import app.data.model.ArticleBrief;
import app.article.list.ArticleViewHolder;
import app.ui.helper.AppUtils;

import com.sellara.rolly.dto.Event;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.greenrobot.eventbus.EventBus;

public final class ReadNextHandler extends Lambda implements Function2 {
    public final TextFragment fragment;
    /**
     * Read at invoke time, so the handler uses whatever ArticleViewHolder is stored there then; a
     * null element skips every card update.
     */
    public final Ref.ObjectRef articleRef;

    @Override
    public Object invoke(Object view, Object next) {
        ArticleBrief article = (ArticleBrief) next;
        float scrollY = (float)this.fragment.scrollView.getScrollY();
        float scrollRange = (float)this.fragment.scrollView.computeVerticalScrollRange();
        // Example: scrollY 1000 over a range of 4000 saves 25 for the article being left.
        AppUtils.INSTANCE.saveReadingPosition(this.fragment.getArticle().url, scrollY / scrollRange * (float)100);
        this.fragment.scrollView.scrollTo(0, 0);
        ArrayList<ArticleBrief> nextList = this.fragment.getNextList();
        if (nextList != null) {
            // remove matches by equals; an article not in the list leaves it unchanged.
            nextList.remove(article);
        }

        // Posted before setArticle, so getArticle still returns the article being left and the
        // event carries both.
        EventBus.getDefault().post(new Event("ReadNext", this.fragment.getArticle(), article));
        this.fragment.setArticle(article);
        this.fragment.fetchArticle(false);
        if (this.fragment.getNextList() != null) {
            ArrayList<ArticleBrief> remaining = this.fragment.getNextList();
            // A non-empty list rebinds the card to its new first entry.
            if (remaining == null || remaining.size() != 0) {
                ArticleViewHolder holder = (ArticleViewHolder)this.articleRef.element;
                if (holder != null) {
                    ArrayList<ArticleBrief> upcoming = this.fragment.getNextList();
                    ArticleBrief first = upcoming.get(0);
                    holder.bind(first);
                }
            } else if (this.articleRef.element != null) {
                // Nothing left: the card and its label go, rather than offer the article just opened.
                View card = ((ArticleViewHolder)this.articleRef.element).getView();
                ViewGroup parent = (ViewGroup)card.getParent();
                card.setVisibility(View.GONE);
                // The label is taken as the child just before the card, so the card must not be
                // the first child of its parent.
                parent.getChildAt(parent.indexOfChild(card) - 1).setVisibility(View.GONE);
            }
        }

        return Unit.INSTANCE;
    }

    public ReadNextHandler(TextFragment fragment, Ref.ObjectRef articleRef) {
        super(2);
        this.fragment = fragment;
        this.articleRef = articleRef;
    }
}
