/*
 * Wraps the login form inside a given root view. It looks up the user name and password fields,
 * the register checkbox, the login and forgot-password buttons and the avatar, and wires their
 * listeners to the three callbacks passed in. Pressing login, or the done action on the password
 * field, validates the fields, disables every input and then calls either the register or the
 * login callback, depending on the checkbox. The owner must call showError or showWarning when a
 * request fails, because only those re-enable the inputs. Each field is also validated when it
 * loses focus.
 */
package app.ui.login.pwd;

import android.view.inputmethod.EditorInfo;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import app.ui.helper.ApiClient;
import app.ui.helper.AppUtils;

import com.sellara.rolly.R;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class LoginPage  {
	@NotNull
	public final View root;
	public final AppCompatEditText userNameInput;
	public final AppCompatEditText passwordInput;
	public final AppCompatCheckBox registerCheckBox;
	public final AppCompatButton btnLogin;
	public final AppCompatButton btnForgetPassword;
	public final ImageView avatar;
	/**
	 * These are the controls that are disabled while a request runs and re-enabled by showError or
	 * showWarning; the avatar is not one of them.
	 */
	public final ArrayList<View> inputViews;

	public LoginPage(@NotNull View view, @NotNull final Function0<Unit> onLoginClick, @NotNull final Function0<Unit> onRegisterClick,
                     @NotNull final Function1<? super String, Unit> onForgetPwdClick) {
			Intrinsics.checkParameterIsNotNull(view, "view");

			Intrinsics.checkParameterIsNotNull(onLoginClick, "onLoginClick");

			Intrinsics.checkParameterIsNotNull(onRegisterClick, "onRegisterClick");

			Intrinsics.checkParameterIsNotNull(onForgetPwdClick, "onForgetPwdClick");

			this.root = view;
			// Each lookup is cast to a concrete widget class, so the layout under root must
			// contain these ids with matching classes, or construction fails with an exception.
			view = this.root.findViewById(R.id.txtUserName);
			Intrinsics.checkExpressionValueIsNotNull(view, "view.findViewById(R.id.txtUserName)");
			this.userNameInput = (AppCompatEditText)view;
			view = this.root.findViewById(R.id.txtPwd);
			Intrinsics.checkExpressionValueIsNotNull(view, "view.findViewById(R.id.txtPwd)");
			this.passwordInput = (AppCompatEditText)view;
			view = this.root.findViewById(R.id.avatar);
			Intrinsics.checkExpressionValueIsNotNull(view, "view.findViewById(R.id.avatar)");
			this.avatar = (ImageView)view;
			view = this.root.findViewById(R.id.checkNewUserRegister);
			Intrinsics.checkExpressionValueIsNotNull(view, "view.findViewById(R.id.checkNewUserRegister)");
			this.registerCheckBox = (AppCompatCheckBox)view;
			view = this.root.findViewById(R.id.btnLogin);
			Intrinsics.checkExpressionValueIsNotNull(view, "view.findViewById(R.id.btnLogin)");
			this.btnLogin = (AppCompatButton)view;
			view = this.root.findViewById(R.id.btnForgetPassword);
			Intrinsics.checkExpressionValueIsNotNull(view, "view.findViewById(R.id.btnForgetPassword)");
			this.btnForgetPassword = (AppCompatButton)view;
			this.inputViews = CollectionsKt.arrayListOf(new View[]{
			this.userNameInput,
					this.passwordInput, this.registerCheckBox,
					this.btnLogin, this.btnForgetPassword});
			// The checkbox flips the primary button between register mode (blue tint,
			// forgot-password hidden) and login mode (green tint, forgot-password shown). The
			// login click handler reads the same checked state to pick which callback to run.
			this.registerCheckBox.setOnClickListener(new View.OnClickListener() {
						public final void onClick(View it) {
							if(registerCheckBox.isChecked()){
								btnLogin.setText(root.getResources().getString(R.string.register));
								btnLogin.setBackgroundTintList(ColorStateList.valueOf(root.getResources().getColor(R.color.blue_primary)));
                                btnForgetPassword.setVisibility(View.GONE);
							}else {
								btnLogin.setText(root.getResources().getString(R.string.login));
								btnLogin.setBackgroundTintList(ColorStateList.valueOf(root.getResources().getColor(R.color.green_primary)));
                                btnForgetPassword.setVisibility(View.VISIBLE);
                            }
						}
					});
			// Indices 0 and 1 tell the shared handler class which field to validate.
			this.userNameInput.setOnFocusChangeListener(new OnFocusChangeHandler(0,this));
			this.passwordInput.setOnFocusChangeListener(new OnFocusChangeHandler(1,this));
			this.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						public final boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
							// Returning true marks the done action as handled after routing it
							// through the login button's full validation path; any other action
							// returns false and is left to default handling.
							if(actionId==EditorInfo.IME_ACTION_DONE){
								btnLogin.callOnClick();
								return true;
							}
							return false;}
					});
			this.btnLogin.setOnClickListener(new View.OnClickListener() {
						public final void onClick(View it) {
							// Both validators return true on error, and || short-circuits. When
							// the user name is blank, the password is not checked, so at most one
							// message appears per click.
							boolean hasError = LoginPage.this.validateUserName() || LoginPage.this.validatePassword();
							if(hasError) return;
							// Inputs stay disabled until showError or showWarning runs, which
							// blocks a second submit while the request is pending. Nothing here
							// re-enables them on success.
							LoginPage.this.setInputsEnabled(false);
							if(registerCheckBox.isChecked()){onRegisterClick.invoke();
							}else {onLoginClick.invoke();
                            }

                        }
					});
			this.btnForgetPassword.setOnClickListener(new View.OnClickListener() {
						public final void onClick(View it) {
							// Passes the current untrimmed user name text, or null when the field
							// has no Editable.
							Function1<? super String, Unit> callback = onForgetPwdClick;
							Editable text = LoginPage.this.userNameInput.getText();
							callback.invoke(text != null?text.toString():null);
                        }
					});
				// Loads the default avatar image from the API base URL, using the shared
				// cross-fade transition.
				Glide.with(this.root).load(ApiClient.BASE_URL + "/images/default_avatar_big.png").transition(AppUtils.INSTANCE.getCrossFadeOptions()).into(this.avatar);
		}



	/**
	 * Re-enables the inputs before showing the message, so after a failed request or validation
	 * the user can edit and resubmit. The Snackbar is anchored on the user name field.
	 */
	public final void showError(@NotNull String msg){
		Intrinsics.checkParameterIsNotNull(msg, "msg");
		setInputsEnabled(true);
		Snackbar.make(this.userNameInput, msg, Snackbar.LENGTH_SHORT).show();
	}

	public final void showWarning(@NotNull String msg) {
		Intrinsics.checkParameterIsNotNull(msg, "msg");
		setInputsEnabled(true);
		Snackbar.make(this.userNameInput, msg, Snackbar.LENGTH_SHORT).show();
	}

	@NotNull
	public final String getUserName() {
		Editable text = this.userNameInput.getText();
		if (text == null) {
			Intrinsics.throwNpe();
            throw null;
		} else {
			return text.toString();
		}
	}

	@NotNull
	public final String getPassword() {
		Editable text = this.passwordInput.getText();
		if(text==null){
			Intrinsics.throwNpe();
			throw null;
		}
		else {return text.toString();}
	}

	public final void setInputsEnabled(boolean enable) {
		Iterator iterator = this.inputViews.iterator();
		while(iterator.hasNext()){
			View view = (View)iterator.next();
			Intrinsics.checkExpressionValueIsNotNull(view, "view");
			view.setEnabled(enable);
		}
	}

	/**
	 * Returns true and shows an error when the text is null, empty or only whitespace; otherwise
	 * returns false.
	 */
	public final boolean  validateUserName() {
		Editable text = this.userNameInput.getText();
		CharSequence trimmed = text != null ? StringsKt.trim(text) : null;
		if(trimmed==null || StringsKt.isBlank(trimmed)) {
			String msg = this.root.getResources().getString(R.string.user_name_is_required);
			Intrinsics.checkExpressionValueIsNotNull(msg, "view.resources.getString\u2026ng.user_name_is_required)");
			showError(msg);
			return true;
		}
		return false;
	}

	public final boolean validatePassword() {
		Editable text = this.passwordInput.getText();
		CharSequence trimmed = text != null ? StringsKt.trim(text) : null;
		if(trimmed==null || StringsKt.isBlank(trimmed)){
			String msg = this.root.getResources().getString(R.string.pwd_is_required);
			Intrinsics.checkExpressionValueIsNotNull(msg, "view.resources.getString(R.string.pwd_is_required)");
			showWarning(msg);
			return true;
		}
		// Length is measured after trimming: "  abc12  " trims to "abc12", whose length is 5, so
		// it is rejected even though the raw text has 9 characters.
		if(trimmed.length()<6){
			String msg = this.root.getResources().getString(R.string.pwd_need_6_chars);
			Intrinsics.checkExpressionValueIsNotNull(msg, "view.resources.getString\u2026.string.pwd_need_6_chars)");
			showWarning(msg);
			return true;
		}
		return false;
	}

	// index 0 validates the user name when it loses focus, index 1 the password
	public static final class OnFocusChangeHandler implements View.OnFocusChangeListener {
		/**
		 * Held as an Object and cast to LoginPage only when focus is lost, so any other target
		 * type would throw ClassCastException then.
		 */
		public final Object target;
		public final int index;
		public final void onFocusChange(View view, boolean hasFocus) {
			// Validation runs only when focus is lost. Any index other than 0 or 1 reaches throw
			// null, which raises a NullPointerException.
			switch(this.index) {
				case 0:
					if (!hasFocus) {
						LoginPage  page = (LoginPage )this.target;
						page.validateUserName();
					}

					return;
				case 1:
					if (!hasFocus) {
						LoginPage page = (LoginPage)this.target;
                        page.validatePassword();
					}

					return;
				default:
					throw null;
			}
		}

		public OnFocusChangeHandler(int index, Object target) {
			this.index = index;
			this.target = target;
		}
	}
}
