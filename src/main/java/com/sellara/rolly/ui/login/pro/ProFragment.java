/*
 * Screen for entering an activation code and showing how many days the account has left.
 * onCreateView binds the four views and wires both buttons to ProFragmentClickListener. It also
 * fills the status text and hands ProDataSupplier and TaobaoKeyCallback to
 * AppUtils.runWithFragment. The fragment registers with the default EventBus in onCreateView and
 * unregisters in onDestroyView, so a "ProInfoChange" event refreshes the status text only while
 * the view exists. showActivationDialog collects a code and sends logged-out users to the login
 * dialog instead. activate runs ActivateAction through runWithFragment, then either confirms
 * success or offers a retry through ActivationAction.
 */
package com.sellara.rolly.ui.login.pro;

import app.pro.callbacks.ActivationAction;
import app.pro.callbacks.ProDataSupplier;
import app.pro.callbacks.ProDialogClickListener;
import app.pro.callbacks.TaobaoKeyCallback;
import app.repository.AuthRepository;
import app.repository.PreferenceStore;
import app.ui.helper.AppUtils;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.CodeResult;
import com.sellara.rolly.dto.Event;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ProFragmentClickListener;

public final class ProFragment extends Fragment {

    /**
     * These view fields are only assigned in onCreateView; code that reads one before then throws
     * an uninitialized-property exception.
     */
    public Button btnActiveCode;
    public TextView txtTaobaoKey;
    public Button btnCopyTaobaoLink;
    public TextView txtVersion;

    /**
     * The same Handler is passed to every runWithFragment call this fragment makes.
     */
    public final Handler handler = new Handler();
    /**
     * Starts as an empty string; nothing in this class reads or writes it afterwards.
     */
    public String taobaoKey = "";

    /**
     * Static entry point that lets the nested dialog listeners call the private-style flow on a
     * given fragment instance.
     */
    public static final void activateFor(ProFragment fragment, String code) {
        fragment.activate(code);
    }

    public static final void showActivationDialogFor(ProFragment fragment, String clipboardText) {
        fragment.showActivationDialog(clipboardText);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null argument, checkNotNullParameter throws, so a null inflater stops here; the
        // throw null after it is never reached.
        if (inflater == null) {
            Intrinsics.checkNotNullParameter(null, "inflater");
            throw null;
        }

        // Registration happens before inflation and is undone in onDestroyView; without that
        // pairing, events would reach a fragment whose views are gone.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_pro, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");

        View findViewById = view.findViewById(R.id.btnActiveCode);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.btnActiveCode)");
        btnActiveCode = (Button) findViewById;

        View findViewById2 = view.findViewById(R.id.btnCopyTaobaoLink);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.btnCopyTaobaoLink)");
        btnCopyTaobaoLink = (Button) findViewById2;

        View findViewById3 = view.findViewById(R.id.txtVersion);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.txtVersion)");
        txtVersion = (TextView) findViewById3;

        View findViewById4 = view.findViewById(R.id.txtTaobaoKey);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.txtTaobaoKey)");
        txtTaobaoKey = (TextView) findViewById4;

        Button button = btnActiveCode;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnActiveCode");
            throw null;
        }

        // Both buttons share one listener class, and the first constructor argument (0 or 1) tells
        // it which button it serves.
        button.setOnClickListener(new ProFragmentClickListener(0, this));

        Button button2 = btnCopyTaobaoLink;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCopyTaobaoLink");
            throw null;
        }

        button2.setOnClickListener(new ProFragmentClickListener(1, this));

        // Fills the status text from stored preferences right away, before any sync has finished.
        updateVersionText();

        AuthRepository.instance.syncUserDataInBackground();
        // ProDataSupplier produces the data and TaobaoKeyCallback receives it, bound to this
        // fragment, with a delay of 0.
        AppUtils.INSTANCE.runWithFragment(this, handler, ProDataSupplier.INSTANCE, new TaobaoKeyCallback(this), 0L);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in onCreateView, so that onEvent stops firing once the view
        // is destroyed.
        EventBus.getDefault().unregister(this);
        _$_clearFindViewByIdCache();
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which lets updateVersionText touch the
     * TextView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull Event event) {
        if (event == null) {
            Intrinsics.checkNotNullParameter(null, "e");
            throw null;
        }

        String key = event.getKey();
        // The hash is compared first and equals then confirms the match, so a different key that
        // happens to share the hash is still rejected.
        if (key.hashCode() == -1353206677 && key.equals("ProInfoChange")) {
            updateVersionText();
        }
    }

    /**
     * Static accessor used by the nested listeners to reach the button that anchors Snackbars; it
     * throws if the view has not been created yet.
     */
    public static final Button getActiveCodeButton(ProFragment fragment) {
        Button button = fragment.btnActiveCode;
        if (button != null) {
            return button;
        }
        Intrinsics.throwUninitializedPropertyAccessException("btnActiveCode");
        throw null;
    }

    public final void showActivationDialog(String clipboardText) {
        // Returns silently when the fragment is not attached to a context, for example after it
        // has been detached.
        if (getContext() == null) {
            return;
        }

        // A logged-out user gets the login dialog and no code panel at all.
        if (!PreferenceStore.INSTANCE.isLoggedIn()) {
            AppUtils.INSTANCE.showLoginDialog(getContext());
            return;
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        View inflate = layoutInflater.inflate(R.layout.panel_input_activation_code, null, false);
        EditText editText = (EditText) inflate.findViewById(R.id.etCode);
        TextView txtClear = (TextView) inflate.findViewById(R.id.txtClear);
        TextView txtPaste = (TextView) inflate.findViewById(R.id.txtPaste);
        // A null clipboardText leaves the field empty, which is how the retry hint reopens a blank
        // dialog.
        if (clipboardText != null) {
            editText.setText(clipboardText);
        }

        // The clear action uses ClearInputListener, while the paste action is the anonymous
        // listener below.
        txtClear.setOnClickListener(new ClearInputListener(editText));
        txtPaste.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Context context = getContext();
                ClipData clipData = null;
                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // A missing ClipboardManager leaves clipData null, and the field is then treated
                // like an empty clipboard.
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
                if (clipboardManager != null) {
                    clipData = clipboardManager.getPrimaryClip();
                }

                // With no clip or a clip of zero items the field is cleared; otherwise only the
                // text of the first item is pasted.
                if (clipData == null || clipData.getItemCount() == 0) {
                    EditText text = editText;
                    Intrinsics.checkNotNullExpressionValue(text, "etCode");
                    text.setText(null);
                } else {
                    EditText editText2 = editText;
                    ClipData.Item itemAt = clipData.getItemAt(0);
                    Intrinsics.checkNotNullExpressionValue(itemAt, "clipData.getItemAt(0)");
                    editText2.setText(itemAt.getText());
                }
            }
        });

        // The same context check runs again here because the dialog builder needs a non-null
        // context.
        Context context = getContext();
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        new AlertDialog.Builder(context).setTitle(R.string.activation_code).setView(inflate)
                .setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        EditText codeInput = editText;
                        Intrinsics.checkNotNullExpressionValue(codeInput, "etCode");
                        Editable text = codeInput.getText();
                        // A null Editable gives a null code, which the check below treats the same
                        // as a blank one.
                        String code = text != null ? text.toString() : null;

                        // When the code is null or blank, a hint is shown
                        // instead of sending. The hint's OK action reopens the dialog; every other
                        // code is activated.
                        if (true ^ ((code == null || StringsKt.isBlank(code)) ? false : true)) {
                            Button btnActiveCode = getActiveCodeButton(ProFragment.this);
                            Snackbar make = Snackbar.make(btnActiveCode, R.string.please_input_code, 0);
                            make.setAction(android.R.string.ok, new View.OnClickListener() {
                                public final void onClick(View view) {
                                    // Mask 1 means the clipboard text was not supplied, so the
                                    // reopened dialog starts with an empty field.
                                    ProFragment.showActivationDialog$default(ProFragment.this, null, 1);
                                }
                            }).show();
                        } else {
                            // Only a code that is neither null nor blank reaches this call; for
                            // example, "   " shows the hint instead.
                            ProFragment.activateFor(ProFragment.this, code);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Chooses the status line from the stored day count: null shows the free trial text, zero or
     * more shows the remaining days, and a negative number shows the expired days as a positive
     * count, so -3 is shown as 3.
     */
    public final void updateVersionText() {
        Integer daysLeft = PreferenceStore.INSTANCE.getDaysLeft();

        TextView txtVersion = this.txtVersion;
        if (txtVersion == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtVersion");
            throw null;
        }

        String text;
        if (daysLeft == null) {
            text = getString(R.string.free_trail_version);
        } else if (daysLeft >= 0) {
            text = getString(R.string.remain_days, daysLeft);
        } else {
            text = getString(R.string.expired_days, Math.abs(daysLeft));
        }

        txtVersion.setText(text);
    }

    // Bit 0 of the mask means the clipboard text was left out.
    public static void showActivationDialog$default(ProFragment fragment, String clipboardText, int mask) {
        // For example, a mask of 1 passes null even if text was given, while a mask of 0 forwards
        // clipboardText as is.
        fragment.showActivationDialog((mask & 1) != 0 ? null : clipboardText);
    }

    /**
     * Builds the loading dialog and reads the UI language from the current resources locale before
     * starting the request, so a retry picks up whatever locale is current at that moment.
     */
    public final void activate(String code) {
        AlertDialog loadingDialog = AppUtils.INSTANCE.createLoadingDialog(getContext());
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        Locale locale = resources.getConfiguration().locale;
        Intrinsics.checkNotNullExpressionValue(locale, "resources.configuration.locale");
        String language = locale.getLanguage();
        // Local callback class that captures loadingDialog and code from the enclosing call, so
        // each activation gets its own handler.
        final class ActivationResultHandler extends Lambda implements Function1 {
            public ActivationResultHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                CodeResult result = (CodeResult) value;
                // A null result throws here, before the loading dialog is cancelled.
                if (result == null) {
                    Intrinsics.checkNotNullParameter(null, "it");
                    throw null;
                }

                // The loading dialog may be null, so it is cancelled only when one was created.
                Dialog dialog = loadingDialog;
                if (dialog != null) {
                    dialog.cancel();
                }

                // On success the user data is synced again; that sync is what eventually changes
                // the days-left text.
                if (result.isSuccess()) {
                    AuthRepository.instance.syncUserDataInBackground();
                    AppUtils.INSTANCE.showSnackbarRes(getActiveCodeButton(ProFragment.this), R.string.done);
                } else {
                    Context context = getContext();
                    if (context == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // The error text is looked up from the result's code. Retry wraps a new
                    // ActivationAction holding the same code, so the user does not retype it.
                    new AlertDialog.Builder(context).setTitle(android.R.string.dialog_alert_title)
                            .setMessage(AppUtils.INSTANCE.getErrorMessage(result.getCode()))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.retry, new ProDialogClickListener(new ActivationAction(ProFragment.this, code)))
                            .show();
                }

                // Returns Unit to satisfy the Function1 contract; the value itself carries no
                // meaning.
                return Unit.INSTANCE;
            }
        }
        // ActivateAction calls activateAccount, and its CodeResult is passed to
        // ActivationResultHandler.
        AppUtils.INSTANCE.runWithFragment(this, handler, new ActivateAction(code, language), new ActivationResultHandler(), 0L);
    }

    public HashMap _$_findViewCache;

    /**
     * Empties the cached view map when one exists; onDestroyView calls this after unregistering.
     */
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }
}
