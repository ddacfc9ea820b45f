/*
 * Kotlin Function1 callback that receives a loaded ArticleDetail and shows it in the fragment, but
 * only while the fragment is attached and its activity exists and is not destroyed. On that path
 * it clears isLoading, swaps the placeholder for the scroll view, lets the ReaderView listener
 * clear old content, then binds the article; it returns Unit in every case.
 */
package app.reader.ui;

import android.app.Activity;
import android.view.View;

import app.data.model.ArticleDetail;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ContentLoadedHandler extends Lambda implements Function1 {
    public final TextFragment fragment;

    @Override
    public Object invoke(Object o) {
        ArticleDetail it = (ArticleDetail) o;
        // A result that arrives after the fragment is detached or its activity destroyed is
        // dropped unbound, and isLoading keeps its value.
        if (!this.fragment.isDetached() && this.fragment.getActivity() != null) {
            Activity activity = this.fragment.getActivity();
            if (!activity.isDestroyed()) {
                this.fragment.isLoading = false;
                if (this.fragment.getActivity() != null) {
                    // Order matters: hide the placeholder, make the scroll view visible, let the
                    // listener clear old content, then bind the new article.
                    this.fragment.fullPagePlaceHolder.hide();
                    this.fragment.scrollView.setVisibility(View.VISIBLE);
                    ReaderView listener = this.fragment.listener;
                    // The listener is optional; when null, the article is bound without a clear
                    // step.
                    if (listener != null) {
                        listener.clearContent();
                    }

                    this.fragment.bindArticle(it);
                }
            }
        }
        return Unit.INSTANCE;
    }

    public ContentLoadedHandler(TextFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
