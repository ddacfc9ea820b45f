/*
 * Runnable that prepares a cover thumbnail for the fragment's current article. A null or blank
 * thumb URL falls back to the fragment's loadDefaultLogo. Otherwise it asks Glide for the file
 * already cached for that URL, blocks until it resolves, and stores a bitmap decoded from that
 * file in the fragment's thumbnail field.
 */
package app.reader.ui;

import android.content.Context;
import android.content.res.Resources;

import app.ui.helper.WeChatShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import kotlin.text.StringsKt;

public final class CoverImageLoader implements Runnable {
    public final TextFragment fragment;

    @Override
    public final void run() {
        String coverUrl = this.fragment.getArticle().thumb;
        boolean noCover;
        // isBlank treats whitespace-only text as missing, so a thumb of "  " also takes the
        // default logo path.
        if (coverUrl != null && !StringsKt.isBlank(coverUrl)) {
            noCover = false;
        } else {
            noCover = true;
        }

        if (noCover) {
            TextFragment target = this.fragment;
            Resources resources = target.getResources();
            target.loadDefaultLogo(resources);
        } else {
            File file = null;

            try {
                Context context = this.fragment.getContext();
                if (context == null) {
                    throw null;
                }

                // Fetch the cover file from the image cache only.
                RequestBuilder<File> request = Glide.with(context).downloadOnly();
                request.load(this.fragment.getArticle().thumb);
                request.apply(new RequestOptions().onlyRetrieveFromCache(true));
                // submit().get() blocks the calling thread until Glide answers, and Glide rejects
                // this call on the main thread, so run() must execute on a background thread.
                file = (File)request.submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (file != null) {
                TextFragment target = this.fragment;
                WeChatShare.Companion companion = WeChatShare.Companion;
                String path = file.getPath();
                target.thumbnail = companion.decodeSampledBitmap(path, 120);
            }
        }

    }

    public CoverImageLoader(TextFragment fragment) {
        this.fragment = fragment;
    }
}
