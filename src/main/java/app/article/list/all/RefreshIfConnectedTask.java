/*
 * When an article sync is already running, shows the refreshing state in both the menu and the
 * swipe refresher; otherwise it does nothing.
 */
package app.article.list.all;

import com.sellara.rolly.service.ArticleService;
import com.sellara.rolly.ui.article.all.AllFragment;

public final class RefreshIfConnectedTask implements Runnable {
   public final AllFragment fragment;

   public RefreshIfConnectedTask(AllFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      if (ArticleService.INSTANCE.getSyncing()) {
         this.fragment.startMenuRefresh();
         this.fragment.getRefresher().setRefreshing(true);
      }

   }
}
