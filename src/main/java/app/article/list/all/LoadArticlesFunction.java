/*
 * Loads the first page of articles for the fragment's feeds, choosing unread-only or all articles
 * by the only_unread preference. It passes them to HistorySync.updateBrowsHistory and returns the
 * list as the function's result.
 */
package app.article.list.all;

import android.content.SharedPreferences;

import app.repository.HistorySync;
import app.ui.helper.ThemeSettings;

import com.sellara.rolly.ui.article.all.AllFragment;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoadArticlesFunction extends Lambda implements Function0 {
   public final AllFragment fragment;

   public LoadArticlesFunction(AllFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object invoke() {
      SharedPreferences preferences = ThemeSettings.preferences;
      // ThemeSettings.preferences must be set before this runs; otherwise Kotlin's
      // uninitialized-property exception is thrown.
      if (preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      List articles;
      // A missing only_unread key counts as false, so all articles are loaded.
      if (preferences.getBoolean("only_unread", false)) {
         // The offset is 0, so this always fetches the first page.
         articles = this.fragment.getRepository().getUnreadArticlesByFeeds(this.fragment.getPageSize(), 0, this.fragment.getSourceNames());
      } else {
         articles = this.fragment.getRepository().getArticlesByFeeds(this.fragment.getPageSize(), 0, this.fragment.getSourceNames());
      }

      HistorySync.INSTANCE.updateBrowsHistory(articles);
      return articles;
   }
}
