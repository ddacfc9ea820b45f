/*
 * Registers with WeChat and sends webpage share requests through the open SDK. register must run
 * first, because it creates the IWXAPI that shareWebpage sends through. The Companion hands out
 * one lazily created instance and also decodes a downscaled bitmap from a file.
 */
package app.ui.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WeChatShare {

    /**
     * Stays null until register runs; shareWebpage reads it directly.
     */
    public IWXAPI api;

    public WeChatShare() {
    }

    public WeChatShare(DefaultConstructorMarker $constructor_marker) {
    }

    public final void register(@NotNull Context appContext) {
        // The final true asks the SDK to check the app signature.
        this.api = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", true);
        this.api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public interface ShareCallback {
    }

    /**
     * Returns the boolean from sendReq; target is passed through unchanged as the WeChat scene.
     */
    public final boolean shareWebpage(@NotNull String weburl, @NotNull String title, @Nullable String subject, int target,
                            @Nullable ShareCallback callback, @Nullable Bitmap thumbBitmap) {

        WXWebpageObject object = new WXWebpageObject(weburl);
        WXMediaMessage req = new WXMediaMessage();
        req.mediaObject = object;
        req.title = title;
        // A null or blank subject leaves the description unset.
        if (subject != null && !StringsKt.isBlank(subject)) {
            req.description = subject;
        }

        if (thumbBitmap != null) {
            req.setThumbImage(thumbBitmap);
        }

        // The literal is never empty, so the transaction is "webpage" followed by the current
        // epoch milliseconds.
        String transaction = TextUtils.isEmpty("webpage")
                ? String.valueOf(System.currentTimeMillis())
                : "webpage" + System.currentTimeMillis();

        SendMessageToWX.Req req1 = new SendMessageToWX.Req();
        req1.message = req;
        req1.transaction = transaction;
        req1.scene = target;
        return this.api.sendReq(req1);
    }

    public static final class Companion {

        @NotNull
        public final WeChatShare getInstance() {
            // The first call creates the instance through WeChatShareFactory, and later calls
            // return the same object.
            Lazy lazy = instance;
            Companion companion = Companion;
            KProperty property = $$delegatedProperties[0];
            return (WeChatShare) lazy.getValue();
        }

        /**
         * Decodes in two passes: the first reads only the bounds, then inSampleSize is the shorter
         * side divided by size. For example, a 4000x3000 file with size 300 gives 3000/300 = 10,
         * so roughly a tenth per side is decoded.
         */
        @NotNull
        public final Bitmap decodeSampledBitmap(@NotNull String path, int size) {
            BitmapFactory.Options options;
            (options = new BitmapFactory.Options()).inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            Log.e("_share_", "outWidth=" + options.outWidth + ", outHeight=" + options.outHeight);
            options.inSampleSize = Math.min(options.outWidth, options.outHeight) / size;
            options.inJustDecodeBounds = false;
            // The second pass decodes the actual pixels at the reduced sample size.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return bitmap;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/sellara/rolly/util/WXShareManager;"))};
    }

    @NotNull
    public static final Lazy instance = kotlin.LazyKt.lazy(WeChatShareFactory.instance);

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class WeChatShareFactory extends Lambda implements Function0 {
        @Override
        public final WeChatShare invoke() {
            // Builds a WeChatShare whose api is null until register is called.
            return new WeChatShare((DefaultConstructorMarker) null);
        }

        /** Instantiate WeChatShareFactory Object */
        public static final WeChatShareFactory instance = new WeChatShareFactory();

        /** Instantiate a WeChatShareFactory Object */
        public WeChatShareFactory() {
            super(0);
        }
    }

}
