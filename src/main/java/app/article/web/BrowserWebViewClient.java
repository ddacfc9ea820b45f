/*
 * Drives the fragment's progress bar around page loads and keeps navigation inside the fragment's
 * web view. The bar is shown when a page starts and is reset to zero and hidden when it finishes,
 * with BrowserWebChromeClient filling in the progress in between. It reaches the progress bar and
 * web view through the fragment's public fields, so it works only after onCreateView has set them.
 */
package app.article.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BrowserWebViewClient extends WebViewClient {
   public final BrowserFragment fragment;

   public BrowserWebViewClient(BrowserFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onPageFinished(@Nullable WebView view, @Nullable String url) {
      ProgressBar progressBar = this.fragment.progressBar;
      if (progressBar == null) {
         Intrinsics.throwUninitializedPropertyAccessException("progressBar");
      }

      // Resetting to 0 makes the next page start from an empty bar instead of the last value.
      progressBar.setProgress(0);
      progressBar = this.fragment.progressBar;
      if (progressBar == null) {
         Intrinsics.throwUninitializedPropertyAccessException("progressBar");
      }

      // The bar is hidden but keeps its layout space.
      progressBar.setVisibility(View.INVISIBLE);
      super.onPageFinished(view, url);
   }

   @Override
   public void onPageStarted(@Nullable WebView view, @Nullable String url, @Nullable Bitmap favicon) {
      ProgressBar progressBar = this.fragment.progressBar;
      if (progressBar == null) {
         Intrinsics.throwUninitializedPropertyAccessException("progressBar");
      }

      progressBar.setVisibility(View.VISIBLE);
      super.onPageStarted(view, url, favicon);
   }

   @Override
   public boolean shouldOverrideUrlLoading(@NotNull WebView view, @NotNull WebResourceRequest request) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      Intrinsics.checkParameterIsNotNull(request, "request");
      WebView webView = this.fragment.webView;
      if (webView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("webView");
      }

      // Loads the requested address in the fragment's web view; returning true stops WebView from
      // also handling the request itself.
      webView.loadUrl(request.getUrl().toString());
      return true;
   }
}
