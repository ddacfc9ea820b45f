/*
 * No-argument callback on the TextFragment held in fragment. Kind 0 opens the article's cover
 * image in GalleryActivity, and kind 1 passes the article url to a new WebBridge of that fragment.
 * Kind 0 does nothing unless the fragment has a Context and its current text has a non-null cover,
 * so calling it before the text is set has no effect. Both kinds return Unit; any other kind
 * throws a NullPointerException.
 */
package unnamed;

import android.content.Context;

import app.data.model.ArticleDetail;
import app.reader.ui.TextFragment;
import com.sellara.rolly.ui.gallery.GalleryActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// kind 0 opens the article image in the gallery, kind 1 follows the article link.
public final class GalleryOpenAction extends Lambda implements Function0 {
    public final int kind;
    public final Object fragment;

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            // WebBridge is an inner class, so it is created through the fragment instance; if the
            // text is null, handleLink receives null.
            TextFragment.WebBridge webBridge = ((TextFragment) this.fragment).new WebBridge();
            ArticleDetail text = ((TextFragment) this.fragment).getText();
            webBridge.handleLink(text != null ? text.url : null);
            return Unit.INSTANCE;
        }
        if (((TextFragment) this.fragment).getContext() != null) {
            ArticleDetail text2 = ((TextFragment) this.fragment).getText();
            // Null-safe on both levels: a missing text or a missing cover skips the gallery.
            if ((text2 != null ? text2.cover : null) != null) {
                GalleryActivity.Companion companion = GalleryActivity.companion;
                Context context = ((TextFragment) this.fragment).getContext();
                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                // The gallery takes a list of image addresses; here a one-element array holding
                // only the cover is turned into an ArrayList.
                String[] strArr = new String[1];
                ArticleDetail text3 = ((TextFragment) this.fragment).getText();
                if (text3 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                String imageUrl = text3.cover;
                if (imageUrl != null) {
                    strArr[0] = imageUrl;
                    TextFragment textFragment = (TextFragment) this.fragment;
                    // Besides the image, the gallery gets the article, the fragment's color and
                    // the article's trim flag.
                    textFragment.startActivity(companion.createIntent(context, CollectionsKt.arrayListOf(strArr), 0, textFragment.getArticle(), ((TextFragment) this.fragment).getColor(), ((TextFragment) this.fragment).getArticle().trimPicParam));
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }
        return Unit.INSTANCE;
    }

    public GalleryOpenAction(int kind, Object obj) {
        super(0);
        this.kind = kind;
        this.fragment = obj;
    }
}
