package app.article.list;

import com.sellara.rolly.ui.article.ArticleBaseFragment;

/**
 * Scrolls the list to the position of the last article read in the feed.
 */
public final class ScrollToHistoryTask implements Runnable {
   public final ArticleBaseFragment fragment;
   public final int position;

   public ScrollToHistoryTask(ArticleBaseFragment fragment, int position) {
      this.fragment = fragment;
      this.position = position;
   }

   @Override
   public final void run() {
      this.fragment.getRecycler().scrollToPosition(this.position);
   }
}
