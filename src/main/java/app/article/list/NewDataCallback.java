package app.article.list;

import com.google.android.material.snackbar.Snackbar;

import app.data.model.ArticleBrief;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.ui.article.ArticleBaseFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Receives a refresh result: stops the spinners, shows the refreshed first page and reports how
 * many articles are new, or offers a retry when the refresh failed.
 */
public final class NewDataCallback extends Lambda implements Function1 {
   public final ArticleBaseFragment fragment;

   public NewDataCallback(ArticleBaseFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object object) {
      DataResult<List<ArticleBrief>> result = (DataResult<List<ArticleBrief>>) object;
      this.fragment.hideRefresherDelayed();
      this.fragment.stopMenuRefresh();
      if (!result.isSuccess() || result.getData() == null) {
         Snackbar.make(this.fragment.getRefresher(), R.string.something_wrong, Snackbar.LENGTH_LONG)
               .setAction(R.string.retry, new ReloadClickListener(new ReloadCallback(this.fragment))).show();
         return Unit.INSTANCE;
      }
      // New articles are those above the newest one shown before the refresh (all, when none was).
      int newest = Integer.MIN_VALUE;
      for (Object item : this.fragment.getItems()) {
         if (item instanceof ArticleBrief && ((ArticleBrief) item).id > newest) {
            newest = ((ArticleBrief) item).id;
         }
      }
      int newCount = 0;
      for (ArticleBrief article : result.getData()) {
         if (article.id > newest) {
            newCount++;
         }
      }
      this.fragment.showArticles(result.getData(), false);
      Runnable afterRefresh = this.fragment.afterRefresh;
      if (afterRefresh != null) {
         this.fragment.afterRefresh = null;
         afterRefresh.run();
      }
      this.fragment.getHandler().post(new NewDataMessageTask(this, newCount));
      return Unit.INSTANCE;
   }
}
