package app.article.list.all;

import com.sellara.rolly.ui.article.all.AllFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Receives the loaded article list and hands it to the fragment's showArticles with true. A null
 * result throws before anything is loaded.
 */
public final class ArticlesLoadedCallback extends Lambda implements Function1 {
   public final AllFragment fragment;

   public ArticlesLoadedCallback(AllFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object result) {
      List articles = (List) result;
      Intrinsics.checkParameterIsNotNull(articles, "it");
      this.fragment.showArticles(articles, true);
      return Unit.INSTANCE;
   }
}
