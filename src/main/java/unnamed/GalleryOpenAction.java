package unnamed;

import android.content.Context;

import app.rss.reader.model.ArticleText;
import app.reader.ui.TextFragment;
import com.sellara.rolly.ui.gallery.GalleryActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// kind 0 opens the article image in the gallery, kind 1 follows the article link.
public final class GalleryOpenAction extends n.q.c.i implements Function0 {
    public final int kind;
    public final Object fragment;

    @Override
    public final Object a() {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            // Kind 1 hands the article URL to a new WebBridge, or null when the fragment has no
            // text.
            TextFragment.WebBridge webBridge = ((TextFragment) this.fragment).new WebBridge();
            ArticleText text = ((TextFragment) this.fragment).getText();
            webBridge.handleLink(text != null ? text.url : null);
            return Unit.INSTANCE;
        }
        // Nothing opens without an attached context and an image URL on the article text.
        if (((TextFragment) this.fragment).getContext() != null) {
            ArticleText text2 = ((TextFragment) this.fragment).getText();
            if ((text2 != null ? text2.imageUrl : null) != null) {
                GalleryActivity.Companion companion = GalleryActivity.companion;
                Context context = ((TextFragment) this.fragment).getContext();
                if (context == null) {
                    n.q.c.h.b();
                    throw null;
                }
                n.q.c.h.a(context, "context!!");
                // A single-element array: the gallery receives only this image and starts at
                // position 0.
                String[] strArr = new String[1];
                ArticleText text3 = ((TextFragment) this.fragment).getText();
                // getText() is read again here, so a null result at this point still ends in an
                // exception.
                if (text3 == null) {
                    n.q.c.h.b();
                    throw null;
                }
                String imageUrl = text3.imageUrl;
                if (imageUrl != null) {
                    strArr[0] = imageUrl;
                    TextFragment textFragment = (TextFragment) this.fragment;
                    // Besides the image, the gallery gets the article, the fragment's color and
                    // the feed title.
                    textFragment.startActivity(companion.createIntent(context, n.m.d.a(strArr), 0, textFragment.getArticle(), ((TextFragment) this.fragment).getColor(), ((TextFragment) this.fragment).getArticle().getFeedTitle()));
                } else {
                    n.q.c.h.b();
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
