/*
 * Drives a placeholder row that stands in for list content, showing a loading spinner, an empty
 * message, an error, a login prompt, or nothing. Each show method first calls hideAll, which hides
 * the row along with its children. It then sets the image, texts and button click target from its
 * PlaceholderOptions and makes only the needed views and the row visible again. Three preset
 * options are built once from string resources when the class loads and are reached through
 * COMPANION. The constructor stores the callbacks, options and tint, and recolors the spinner, the
 * description and, in night mode, the image.
 */
package app.color;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.helper.ThemeSettings;
import app.util.ShareUtils;

import com.sellara.rolly.App;
import com.sellara.rolly.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Stateless accessor for the three preset options below.
     */
    public static final PlaceholderFactory COMPANION = new PlaceholderFactory(null);
    @NotNull
    public static final Application app = App.Companion.getInstance();
    @NotNull
    public static final PlaceholderOptions defaultOptions;
    @NotNull
    public static final PlaceholderOptions loginOptions;
    @NotNull
    public static final PlaceholderOptions subscribeOptions;
    public final TextView button;
    public final TextView description;
    @NotNull
    public final View itemView;
    public final ImageView image;
    /**
     * Unlike the footer's list, this one includes itemView, so hideAll hides the whole row and
     * every show method must make itemView visible again.
     */
    public final ArrayList<View> hiddenViews;
    public final Function1<View, Unit> onLogin;
    public final Function1<View, Unit> onRefresh;
    /**
     * Click target of the button in the error state.
     */
    public final Function1<View, Unit> onRetry;
    public final PlaceholderOptions options;
    public final ProgressBar progressBar;
    /**
     * Applied to the spinner and the description text only; the button keeps its layout color.
     */
    public final int tintColor;

    /**
     * Immutable value holding a message, a drawable resource id and a button text for each of the
     * empty, error and need-login states; equals and hashCode cover all nine fields.
     */
    public static final class PlaceholderOptions {
        @NotNull
        public final String errorBtnText;
        public final int errorImg;
        @NotNull
        public final String errorMsg;
        @NotNull
        public final String needLoginBtnText;
        public final int needLoginImg;
        @NotNull
        public final String needLoginMsg;
        @NotNull
        public final String nothingBtnText;
        public final int nothingImg;
        @NotNull
        public final String nothingMsg;

        @Override
        public final boolean equals(@Nullable Object obj) {
            // The same instance is equal at once; otherwise every field must match, with strings
            // compared null-safely through Intrinsics.areEqual and image ids compared by value.
            if (this != obj) {
                if (obj instanceof PlaceholderOptions) {
                    PlaceholderOptions placeholderOptions = (PlaceholderOptions) obj;
                    if (Intrinsics.areEqual(this.nothingMsg, placeholderOptions.nothingMsg)) {
                        boolean sameErrorImg = false;
                        if ((this.nothingImg == placeholderOptions.nothingImg) && Intrinsics.areEqual(this.nothingBtnText, placeholderOptions.nothingBtnText) && Intrinsics.areEqual(this.errorMsg, placeholderOptions.errorMsg)) {
                            if (this.errorImg == placeholderOptions.errorImg) {
                                sameErrorImg = true;
                            }
                            if (sameErrorImg && Intrinsics.areEqual(this.errorBtnText, placeholderOptions.errorBtnText) && Intrinsics.areEqual(this.needLoginMsg, placeholderOptions.needLoginMsg) && this.needLoginImg == placeholderOptions.needLoginImg && Intrinsics.areEqual(this.needLoginBtnText, placeholderOptions.needLoginBtnText)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            String str = this.nothingMsg;
            int i = 0;
            // Folds the fields in constructor order with multiplier 31, counting a null string as
            // 0. Each step is (previous + field) * 31; for example, nothingMsg hash h and
            // nothingImg n give (h * 31 + n) * 31 before nothingBtnText is added. Overflow just
            // wraps.
            int hashCode = (((str != null ? str.hashCode() : 0) * 31) + this.nothingImg) * 31;
            String str2 = this.nothingBtnText;
            int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
            String str3 = this.errorMsg;
            int hashCode3 = (((hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31) + this.errorImg) * 31;
            String str4 = this.errorBtnText;
            int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
            String str5 = this.needLoginMsg;
            int hashCode5 = (((hashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31) + this.needLoginImg) * 31;
            String str6 = this.needLoginBtnText;
            if (str6 != null) {
                i = str6.hashCode();
            }
            return hashCode5 + i;
        }

        @Override
        @NotNull
        public final String toString() {
            // Renders as Options(...) with the nine fields as name=value pairs in constructor
            // order.
            StringBuilder sb = ShareUtils.newStringBuilderFrom("Options(nothingMsg=");
            sb.append(this.nothingMsg);
            sb.append(", nothingImg=");
            sb.append(this.nothingImg);
            sb.append(", nothingBtnText=");
            sb.append(this.nothingBtnText);
            sb.append(", errorMsg=");
            sb.append(this.errorMsg);
            sb.append(", errorImg=");
            sb.append(this.errorImg);
            sb.append(", errorBtnText=");
            sb.append(this.errorBtnText);
            sb.append(", needLoginMsg=");
            sb.append(this.needLoginMsg);
            sb.append(", needLoginImg=");
            sb.append(this.needLoginImg);
            sb.append(", needLoginBtnText=");
            return ShareUtils.appendTwo(sb, this.needLoginBtnText, ")");
        }

        public PlaceholderOptions(@NotNull String nothingMsg, @DrawableRes int nothingImg, @NotNull String nothingBtnText, @NotNull String errorMsg, @DrawableRes int errorImg, @NotNull String errorBtnText, @NotNull String needLoginMsg, @DrawableRes int needLoginImg, @NotNull String needLoginBtnText) {
            this.nothingMsg = nothingMsg;
            this.nothingImg = nothingImg;
            this.nothingBtnText = nothingBtnText;
            this.errorMsg = errorMsg;
            this.errorImg = errorImg;
            this.errorBtnText = errorBtnText;
            this.needLoginMsg = needLoginMsg;
            this.needLoginImg = needLoginImg;
            this.needLoginBtnText = needLoginBtnText;
        }
    }

    /**
     * PlaceholderStateMap keys its case numbers by these ordinals.
     */
    public enum PlaceholderState {
        Gone,
        Loading,
        Nothing,
        Error,
        Login,
        Idle;

        PlaceholderState() {
        }
    }

    /**
     * Returns the shared preset instances, not copies; since PlaceholderOptions is immutable,
     * every holder can reuse them.
     */
    public static final class PlaceholderFactory {
        public PlaceholderFactory(DefaultConstructorMarker defaultConstructorMarker) {
        }

        @NotNull
        public final PlaceholderOptions getDefaultOptions() {
            return PlaceholderViewHolder.defaultOptions;
        }

        @NotNull
        public final PlaceholderOptions getLoginOptions() {
            return PlaceholderViewHolder.loginOptions;
        }

        @NotNull
        public final PlaceholderOptions getSubscribeOptions() {
            return PlaceholderViewHolder.subscribeOptions;
        }
    }

    static {
        // Strings are resolved once here and stored in final fields, so a later configuration
        // change, such as a new language, does not reach the presets.
        String string = app.getString(R.string.nothing);
        String string2 = app.getString(R.string.retry);
        String string3 = app.getString(R.string.something_wrong);
        String string4 = app.getString(R.string.retry);
        String string5 = app.getString(R.string.need_login);
        String string6 = app.getString(R.string.login_right_now);
        // In the default preset, the empty state's button also reads retry, the same string as the
        // error button.
        defaultOptions = new PlaceholderOptions(string, R.drawable.empty_box, string2, string3, R.drawable.loss_network, string4, string5, R.drawable.ic_avatar, string6);
        String string7 = app.getString(R.string.nothing);
        String string8 = app.getString(R.string.add_subscribe);
        String string9 = app.getString(R.string.something_wrong);
        String string10 = app.getString(R.string.retry);
        String string11 = app.getString(R.string.need_login);
        String string12 = app.getString(R.string.login_right_now);
        // Differs from the default only in the empty state's button text, add_subscribe.
        subscribeOptions = new PlaceholderOptions(string7, R.drawable.empty_box, string8, string9, R.drawable.loss_network, string10, string11, R.drawable.ic_avatar, string12);
        String string13 = app.getString(R.string.nothing);
        String string14 = app.getString(R.string.add_subscribe);
        String string15 = app.getString(R.string.something_wrong);
        String string16 = app.getString(R.string.retry);
        String string17 = app.getString(R.string.need_login);
        String string18 = app.getString(R.string.login_right_now);
        // Built from exactly the same resources as subscribeOptions, so the two compare equal and
        // share a hashCode even though they are separate objects.
        loginOptions = new PlaceholderOptions(string13, R.drawable.empty_box, string14, string15, R.drawable.loss_network, string16, string17, R.drawable.ic_avatar, string18);
    }

    public PlaceholderViewHolder(@NotNull View view, @Nullable Function1<? super View, Unit> onRetry, @Nullable Function1<? super View, Unit> onRefresh, @Nullable Function1<? super View, Unit> onLogin, @NotNull PlaceholderOptions placeholderOptions, int tintColor) {
        super(view);
        this.itemView = view;
        this.onRetry = (Function1<View, Unit>) onRetry;
        this.onRefresh = (Function1<View, Unit>) onRefresh;
        this.onLogin = (Function1<View, Unit>) onLogin;
        this.options = placeholderOptions;
        this.tintColor = tintColor;
        this.description = this.itemView.findViewById(R.id.description);
        this.button = this.itemView.findViewById(R.id.btn);
        this.image = this.itemView.findViewById(R.id.img);
        this.progressBar = this.itemView.findViewById(R.id.progressBar);
        this.hiddenViews = CollectionsKt.arrayListOf(this.description, this.button, this.image, this.progressBar, this.itemView);
        this.progressBar.setIndeterminateTintList(ColorStateList.valueOf(this.tintColor));
        this.description.setTextColor(this.tintColor);
        SharedPreferences preferences = ThemeSettings.preferences;
        // In night mode the image is tinted with the theme's primary text color; otherwise its
        // tint is left as the layout sets it.
        if (preferences.getBoolean("night_mode", false)) {
            this.image.setImageTintList(ColorStateList.valueOf(this.image.getResources().getColor(R.color.primary_text_color)));
        }
    }

    public final void showError() {
        hideAll();
        this.image.setImageResource(this.options.errorImg);
        TextView textView = this.button;
        // obj ends up either null or a FunctionClickListener around onRetry. Passing null clears
        // any listener a previous state left on the button, such as onLogin after showLogin.
        Function1<View, Unit> callback = this.onRetry;
        Object obj = callback;
        if (callback != null) {
            obj = new FunctionClickListener(callback);
        }
        textView.setOnClickListener((View.OnClickListener) obj);
        this.button.setText(this.options.errorBtnText);
        this.description.setText(this.options.errorMsg);
        this.description.setVisibility(View.VISIBLE);
        this.button.setVisibility(View.VISIBLE);
        this.image.setVisibility(View.VISIBLE);
        // The row is made visible last because hideAll hid it along with its children.
        this.itemView.setVisibility(View.VISIBLE);
    }

    public final void hideAll() {
        for (View view : this.hiddenViews) {
            view.setVisibility(View.GONE);
        }
    }

    public final void showEmpty() {
        hideAll();
        this.image.setImageResource(this.options.nothingImg);
        TextView textView = this.button;
        // Rebinding on every call replaces the listener of the previous state, such as the retry
        // handler left by showError.
        Function1<View, Unit> callback = this.onLogin;
        Object obj = callback;
        if (callback != null) {
            obj = new FunctionClickListener(callback);
        }
        textView.setOnClickListener((View.OnClickListener) obj);
        this.button.setText(this.options.nothingBtnText);
        this.description.setText(this.options.nothingMsg);
        this.description.setVisibility(View.VISIBLE);
        this.button.setVisibility(View.VISIBLE);
        this.image.setVisibility(View.VISIBLE);
        this.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the login image, message and button; as in showEmpty, button clicks go to onLogin.
     */
    public final void showLogin() {
        hideAll();
        this.image.setImageResource(this.options.needLoginImg);
        Function1<View, Unit> callback = this.onLogin;
        // A null onLogin clears the button's listener rather than keeping an older one.
        this.button.setOnClickListener(callback != null ? new FunctionClickListener(callback) : null);
        this.button.setText(this.options.needLoginBtnText);
        this.description.setText(this.options.needLoginMsg);
        this.description.setVisibility(View.VISIBLE);
        this.button.setVisibility(View.VISIBLE);
        this.image.setVisibility(View.VISIBLE);
        this.itemView.setVisibility(View.VISIBLE);
    }

    // Bits set in mask select the default value for the matching argument
    public PlaceholderViewHolder(View view, Function1 onRetry, Function1 onRefresh, Function1 onLogin, PlaceholderOptions placeholderOptions, int tintColor, int mask) {
        // Example: mask 18 (2 | 16) passes null for onRetry and uses defaultOptions, keeping
        // onRefresh and onLogin as given. No bit covers tintColor, so it is always used as passed.
        this(view, (mask & 2) != 0 ? null : onRetry, (mask & 4) != 0 ? null : onRefresh, (mask & 8) != 0 ? null : onLogin, (mask & 16) != 0 ? defaultOptions : placeholderOptions, tintColor);
    }

    public final void showLoading() {
        // Only the spinner and the row are shown; the button keeps whatever listener the last
        // state set but stays hidden.
        hideAll();
        this.progressBar.setVisibility(View.VISIBLE);
        this.itemView.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        // Hides only the row; the children's visibility stays as it was until the next show method
        // resets it through hideAll.
        this.itemView.setVisibility(View.GONE);
    }
}
