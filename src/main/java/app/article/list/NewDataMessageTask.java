/*
 * Shows a snackbar on the fragment's refresher that reports how many new items arrived, or a
 * no-new-content message when the count is zero or negative.
 */
package app.article.list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.helper.AppUtils;

import com.sellara.rolly.R;

import kotlin.jvm.internal.Intrinsics;

public final class NewDataMessageTask implements Runnable {
   public final NewDataCallback callback;
   public final int newDataCount;

   public NewDataMessageTask(NewDataCallback callback, int newDataCount) {
      this.callback = callback;
      this.newDataCount = newDataCount;
   }

   @Override
   public final void run() {
      if (this.newDataCount > 0) {
         AppUtils utils = AppUtils.INSTANCE;
         SwipeRefreshLayout refresher = this.callback.fragment.getRefresher();
         // The count is passed as the single format argument of the new_data_count string.
         String message = this.callback.fragment.getString(R.string.new_data_count, Integer.valueOf(this.newDataCount));
         Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.new_data_count, newDataCount)");
         utils.showSnackbar(refresher, message);
      } else {
         // Uses the resource-id variant, since this message needs no formatting.
         AppUtils.INSTANCE.showSnackbarRes(this.callback.fragment.getRefresher(), R.string.no_new_content);
      }

   }
}
