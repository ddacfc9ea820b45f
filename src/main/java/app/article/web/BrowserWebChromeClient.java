/*
 * Passes the web view's load progress to the owning BrowserFragment's progress bar and replaces
 * the activity title with each non-blank page title.
 */
package app.article.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class BrowserWebChromeClient extends WebChromeClient {
   public final BrowserFragment fragment;

   public BrowserWebChromeClient(BrowserFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onProgressChanged(@Nullable WebView view, int newProgress) {
      // Progress is forwarded before the default handling runs.
      BrowserFragment.updateProgress(this.fragment, newProgress);
      super.onProgressChanged(view, newProgress);
   }

   @Override
   public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
      // Null, empty or whitespace-only titles keep the current title, which starts as the page
      // address.
      if (title == null || StringsKt.isBlank(title)) {
         return;
      }

      Activity activity = this.fragment.getActivity();
      if (activity != null) {
         activity.setTitle(title);
      }

   }
}
