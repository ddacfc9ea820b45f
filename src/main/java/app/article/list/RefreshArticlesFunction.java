/*
 * No-argument Kotlin function object that calls the fragment's refresh and returns Unit, so the
 * refresh can be passed as a callback.
 */
package app.article.list;

import com.sellara.rolly.ui.article.ArticleBaseFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshArticlesFunction extends Lambda implements Function0 {
   public final ArticleBaseFragment fragment;

   public RefreshArticlesFunction(ArticleBaseFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object invoke() {
      this.fragment.refresh();
      return Unit.INSTANCE;
   }
}
