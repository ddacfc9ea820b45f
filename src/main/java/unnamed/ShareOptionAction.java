/*
 * Share-menu callback for a TextFragment and its BottomSheetDialog. Every valid kind cancels the
 * sheet before acting, then copies the share link, sends text through a chooser or calls the
 * fragment's note-sharing handler. Each returns Unit; a kind outside 0 to 2 throws a
 * NullPointerException without closing the sheet.
 */
package unnamed;

import android.content.Intent;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.reader.ui.TextFragment;
import com.sellara.rolly.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// kind 0 copies the share link, kind 1 opens the system share sheet, kind 2 shares to Evernote.
public final class ShareOptionAction extends Lambda implements Function0 {
    public final int kind;
    public final Object fragment;
    public final Object dialog;

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    throw null;
                }
                ((BottomSheetDialog) this.dialog).cancel();
                ((TextFragment) this.fragment).onEvernoteShare();
                return Unit.INSTANCE;
            }
            ((BottomSheetDialog) this.dialog).cancel();
            // Builds a plain-text ACTION_SEND intent with the fragment's share text as EXTRA_TEXT
            // and wraps it in a chooser titled with the share_to string, so the user picks the
            // receiving app.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", ((TextFragment) this.fragment).buildShareText());
            intent.setType("text/plain");
            ((TextFragment) this.fragment).startActivity(Intent.createChooser(intent, ((TextFragment) this.fragment).getString(R.string.share_to)));
            return Unit.INSTANCE;
        }
        ((BottomSheetDialog) this.dialog).cancel();
        ((TextFragment) this.fragment).onCopyShareLinkClick();
        return Unit.INSTANCE;
    }

    public ShareOptionAction(int kind, Object obj, Object dialog) {
        super(0);
        this.kind = kind;
        this.fragment = obj;
        this.dialog = dialog;
    }
}
