/*
 * Share callback for a TextFragment's bottom sheet. Each of the three kinds first cancels the
 * dialog, then sends the article's url and title, a fixed label and the fragment's bitmap to the
 * shared WeChatShare instance. The branches differ only in the fourth shareWebpage argument, which
 * equals kind; for example, kind 2 passes 2. A kind outside 0 to 2 throws a NullPointerException
 * before the dialog is touched.
 */
package unnamed;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.helper.WeChatShare;
import app.data.model.ArticleDetail;
import app.reader.ui.TextFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Shares the article through WeChat; kind is passed on as the share target.
public final class BitmapShareAction extends Lambda implements Function0 {
    public final int kind;
    public final Object target;
    /**
     * Cast to BottomSheetDialog and cancelled before sharing starts, so the sheet is not left
     * open.
     */
    public final Object dialog;
    /**
     * Cast to ArticleDetail on each call; only its url and title fields are sent.
     */
    public final Object item;

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    throw null;
                }
                ((BottomSheetDialog) this.dialog).cancel();
                WeChatShare weChatShare = WeChatShare.Companion.getInstance();
                ArticleDetail text = (ArticleDetail) this.item;
                weChatShare.shareWebpage(text.url, text.title, "Rolly RSS Reader", 2, null, ((TextFragment) this.target).getBitmap());
                return Unit.INSTANCE;
            }
            ((BottomSheetDialog) this.dialog).cancel();
            WeChatShare weChatShare2 = WeChatShare.Companion.getInstance();
            ArticleDetail text2 = (ArticleDetail) this.item;
            weChatShare2.shareWebpage(text2.url, text2.title, "Rolly RSS Reader", 1, null, ((TextFragment) this.target).getBitmap());
            return Unit.INSTANCE;
        }
        ((BottomSheetDialog) this.dialog).cancel();
        WeChatShare weChatShare3 = WeChatShare.Companion.getInstance();
        ArticleDetail text3 = (ArticleDetail) this.item;
        weChatShare3.shareWebpage(text3.url, text3.title, "Rolly RSS Reader", 0, null, ((TextFragment) this.target).getBitmap());
        return Unit.INSTANCE;
    }

    public BitmapShareAction(int kind, Object target, Object dialog, Object item) {
        super(0);
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
        this.item = item;
    }
}
