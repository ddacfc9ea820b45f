/*
 * Handles a tap on an article row, given the tapped view and its ArticleBrief. Articles flagged
 * openBrowser open their URL externally and get a database update in the background. Others open
 * TextActivity along with the articles that follow them in the fragment's item list.
 */
package app.article.list;

import android.content.Context;
import android.view.View;

import app.data.model.ArticleBrief;
import app.ui.helper.AppUtils;

import com.sellara.rolly.App;
import com.sellara.rolly.ui.article.ArticleBaseFragment;
import com.sellara.rolly.ui.text.TextActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ArticleClickHandler
extends Lambda
implements Function2 {
    public final ArticleBaseFragment fragment;

    @Override
    public Object invoke(Object object, Object object2) {
        View view = (View) object;
        ArticleBrief article = (ArticleBrief) object2;
        if (view == null) {
            Intrinsics.checkParameterIsNotNull(view, "<anonymous parameter 0>");
            throw null;
        }
        if (article == null) {
            Intrinsics.checkParameterIsNotNull(article, "article");
            throw null;
        }
        // The in-memory reading position is reset on every tap, whichever branch follows.
        article.percentage = 0.0f;
        if (article.openBrowser) {
            AppUtils.INSTANCE.openUrlWithColor(this.fragment.getContext(), this.fragment.getColor(), article.url);
            // The database write runs on the app executor, off the calling thread.
            App.Companion.getExecutor().execute(new MarkReadTask(article));
        } else {
            // Articles after the clicked one, passed on for paging in the reader.
            ArrayList list = new ArrayList<>(20);
            // indexOf gives -1 for an article not in the list, so start becomes 0 and every
            // ArticleBrief is collected. Example: items [Here, A, B, footer, C] with A tapped give
            // start 2 and the list [B, C].
            int start = this.fragment.getItems().indexOf(article) + 1;
            int index = 0;
            for (Object item : this.fragment.getItems()) {
                if (index >= start && item instanceof ArticleBrief) {
                    list.add(item);
                }
                index++;
            }
            TextActivity.Companion companion = TextActivity.Companion;
            Context context = fragment.getRootView().getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "rootView.context");
            fragment.startActivityForResult(companion.createIntent(context, article, list), 1);
        }
        return Unit.INSTANCE;
    }

    public ArticleClickHandler(ArticleBaseFragment fragment) {
        super(2);
        this.fragment = fragment;
    }
}
