/*
 * Handles one button of the link dialog for a single URL. Kind 0 passes the URL to
 * AppUtils.openUrlWithColor with the fragment's accent color. Kind 1 copies the URL to the
 * clipboard and confirms with a snackbar.
 */
package app.reader.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.sellara.rolly.R;
import com.google.android.material.snackbar.Snackbar;

import app.ui.helper.AppUtils;

public final class LinkDialogListener implements DialogInterface.OnClickListener {
    private final TextFragment textFragment;
    private final String url;
    /**
     * Set by the constructor's first argument. WebBridge.handleLink builds a kind 0 listener for
     * the positive button and a kind 1 listener for the neutral button.
     */
    private final int kind;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                AppUtils.INSTANCE.openUrlWithColor(this.textFragment.getContext(), this.textFragment.getColor(), this.url);
                return;
            }

            case 1: {
                Activity activity = this.textFragment.getActivity();
                // With no activity the manager is null, so the copy is skipped while the snackbar
                // below still runs.
                ClipboardManager clipboard = (ClipboardManager) (activity != null ? activity.getSystemService(Context.CLIPBOARD_SERVICE) : null);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("Rolly", this.url));
                }

                Snackbar.make(this.textFragment.linearContainer, R.string.copied, Snackbar.LENGTH_SHORT).show();
                return;
            }

            default:
                throw null;
        }
    }

    public LinkDialogListener(int type, TextFragment fragment, String url) {
        kind = type;
        textFragment = fragment;
        this.url = url;
    }
}
