package app.article.list;

import app.data.model.ArticleBrief;

import com.sellara.rolly.ui.article.ArticleBaseFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shows a freshly loaded first page in the fragment. ReloadClickListener also uses its fragment to
 * start a refresh again.
 */
public final class ReloadCallback extends Lambda implements Function1 {
   public final ArticleBaseFragment fragment;

   public ReloadCallback(ArticleBaseFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object list) {
      this.fragment.showArticles((List<ArticleBrief>) list, false);
      return Unit.INSTANCE;
   }
}
