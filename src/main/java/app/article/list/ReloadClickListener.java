/*
 * Click listener that refreshes the fragment held by the given ReloadCallback, whatever view was
 * clicked.
 */
package app.article.list;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {
   public final ReloadCallback callback;

   public ReloadClickListener(ReloadCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onClick(View view) {
      this.callback.fragment.refresh();
   }
}
