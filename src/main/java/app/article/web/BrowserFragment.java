/*
 * Hosts an in-app WebView that opens the address given in the activity's Url intent extra.
 * onCreateView binds the container, web view and progress bar. It rejects any address that is not
 * http or https by showing a toast and finishing the activity. Otherwise it enables zoom, attaches
 * BrowserWebViewClient and BrowserWebChromeClient, and then loads the page. Those clients call
 * back into this fragment: progress arrives through updateProgress, and the progress bar and web
 * view are read straight from its fields. The options menu copies the current page address, and
 * onDestroyView detaches and destroys the web view.
 */
package app.article.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.helper.AppUtils;

import com.sellara.rolly.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BrowserFragment extends Fragment {
   /**
    * Set only from the Url intent extra and read for the title and the first load.
    */
   public String url;
   public ConstraintLayout container;
   /**
    * Set in onCreateView and read directly by BrowserWebViewClient; any read before that throws
    * Kotlin's uninitialized-property exception through the null checks.
    */
   public WebView webView;
   /**
    * Also set in onCreateView; BrowserWebChromeClient reaches it through setProgress and
    * BrowserWebViewClient reads it directly.
    */
   public ProgressBar progressBar;
   public HashMap findViewCache;

   public BrowserFragment() {
      new Handler();
   }

   /**
    * Static bridge that BrowserWebChromeClient uses to forward load progress to setProgress.
    */
   public static final void updateProgress(BrowserFragment fragment, int progress) {
      fragment.setProgress(progress);
   }

   @Override
   public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
      Intrinsics.checkParameterIsNotNull(menu, "menu");
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      inflater.inflate(R.menu.fragment_browser, menu);
   }

   @Override
   @Nullable
   public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // Needed for onCreateOptionsMenu to be called, which adds the copy-link item.
      this.setHasOptionsMenu(true);
      // attachToRoot is false because the fragment manager attaches the returned view itself.
      View view = inflater.inflate(R.layout.fragment_browser, group, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "view");
      View child = view.findViewById(R.id.container);
      Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.container)");
      this.container = (ConstraintLayout) child;
      child = view.findViewById(R.id.webView);
      Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.webView)");
      this.webView = (WebView) child;
      child = view.findViewById(R.id.progressBar);
      Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.progressBar)");
      this.progressBar = (ProgressBar) child;
      // Only http and https addresses passed in the "Url" extra are opened
      boolean validUrl = false;
      Activity activity = this.getActivity();
      if (activity != null) {
         Intent intent = activity.getIntent();
         if (intent != null) {
            String extraUrl = intent.getStringExtra("Url");
            if (extraUrl != null) {
               this.url = extraUrl;
               validUrl = StringsKt.startsWith(this.url, "http://", true)
                     || StringsKt.startsWith(this.url, "https://", true);
            }
         }
      }

      // The inflated view is still returned so onCreateView completes while the activity closes;
      // the web view is never configured or loaded.
      if (!validUrl) {
         Toast.makeText(this.getContext(), R.string.invalid_url, Toast.LENGTH_SHORT).show();
         activity = this.getActivity();
         if (activity != null) {
            activity.finish();
         }

         return view;
      } else {
         activity = this.getActivity();
         if (activity != null) {
            // The address serves as the title until BrowserWebChromeClient receives a non-blank
            // page title.
            activity.setTitle(this.url);
         }

         WebView browser = this.webView;
         if (browser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
         }

         // Pinch zoom is turned on while the on-screen zoom buttons stay hidden.
         browser.getSettings().setSupportZoom(true);
         browser = this.webView;
         if (browser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
         }

         WebSettings settings = browser.getSettings();
         Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
         settings.setBuiltInZoomControls(true);
         browser = this.webView;
         if (browser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
         }

         settings = browser.getSettings();
         Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
         settings.setDisplayZoomControls(false);
         browser = this.webView;
         if (browser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
         }

         // Keeps link clicks inside this web view and shows or hides the progress bar.
         browser.setWebViewClient(new BrowserWebViewClient(this));
         browser = this.webView;
         if (browser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
         }

         // Sends load progress and page titles back to this fragment.
         browser.setWebChromeClient(new BrowserWebChromeClient(this));
         browser = this.webView;
         if (browser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
         }

         browser.loadUrl(this.url);
         return view;
      }
   }

   @Override
   public void onDestroyView() {
      ConstraintLayout layout = this.container;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("container");
      }

      WebView browser = this.webView;
      if (browser == null) {
         Intrinsics.throwUninitializedPropertyAccessException("webView");
      }

      // WebView.destroy expects the view to be out of the view hierarchy, so removeView comes
      // first, and both run before super.onDestroyView while the fields are still set.
      layout.removeView(browser);
      browser = this.webView;
      if (browser == null) {
         Intrinsics.throwUninitializedPropertyAccessException("webView");
      }

      browser.destroy();
      super.onDestroyView();
      HashMap cache = this.findViewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   public boolean onOptionsItemSelected(@NotNull MenuItem item) {
      Intrinsics.checkParameterIsNotNull(item, "item");
      // Copies the web view's current address to the clipboard; after in-page navigation this can
      // differ from url.
      if (item.getItemId() == R.id.copyLink) {
         AppUtils utils = AppUtils.INSTANCE;
         FragmentActivity activity = this.getActivity();
         WebView browser = this.webView;
         if (browser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
         }

         String currentUrl = browser.getUrl();
         // If no page has loaded, getUrl returns null and this check throws.
         Intrinsics.checkExpressionValueIsNotNull(currentUrl, "webView.url");
         utils.copyToClipboard(activity, currentUrl);
         return true;
      } else {
         return false;
      }
   }

   public final void setProgress(int progress) {
      // The animated setProgress overload exists only from API 24 (N); older devices jump straight
      // to the new value.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         ProgressBar bar = this.progressBar;
         if (bar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
         }

         bar.setProgress(progress, true);
      } else {
         ProgressBar bar = this.progressBar;
         if (bar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
         }

         bar.setProgress(progress);
      }

   }
}
