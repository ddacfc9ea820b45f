/*
 * Hosts the password login screen. onCreateView inflates the layout and builds a LoginPage over
 * its scroll view, passing callbacks for login, register and forgot-password. login and register
 * each build a request from the entered credentials plus every stored feed and group, and hand it
 * to AppUtils.runWithFragment together with a result callback. On success, the callback posts a
 * delayed finish of the host activity through the shared handler; on failure, it maps the error
 * code to a message that LoginPage shows, which also re-enables the form. loginPage is assigned
 * only in onCreateView, so the accessors need the view to have been created.
 */
package app.ui.login.pwd;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.repository.AuthRepository;
import app.ui.helper.AppUtils;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.HashDataResult;
import com.sellara.rolly.dto.LoginVm;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.BackgroundTaskAction;

public final class PwdLoginFragment extends Fragment {
	/**
	 * The repository instance used for both login and register requests.
	 */
	public AuthRepository repository = AuthRepository.instance;
	public LoginPage loginPage;
	/**
	 * Bound to the looper of the thread that constructs the fragment; it runs the delayed finish
	 * and is also passed to runWithFragment.
	 */
	public final Handler handler = new Handler();
	public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
	public HashMap viewCache;

	/**
	 * Throws UninitializedPropertyAccessException when called before onCreateView has assigned
	 * loginPage.
	 */
	public static final LoginPage getLoginPage(PwdLoginFragment fragment) {
		LoginPage page = fragment.loginPage;
		if (page == null) {
			Intrinsics.throwUninitializedPropertyAccessException("loginPage");
            throw null;
		} else {
			return page;
		}
	}

	public static final AuthRepository getRepository(PwdLoginFragment fragment) {
		return fragment.repository;
	}

	public static final void scheduleFinish(PwdLoginFragment fragment) {
		// Posts FinishRunnable with a 100 ms delay instead of finishing inside the result
		// callback; if the fragment has lost its activity by then, the runnable does nothing.
		fragment.handler.postDelayed(new FinishRunnable(fragment), 100L);
	}

	public static final void onLoginClicked(PwdLoginFragment fragment) {
		fragment.login();
	}

	public static final void onRegisterClicked(PwdLoginFragment fragment) {
		fragment.register();
	}

	@Nullable
	public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		View mView =  inflater.inflate(R.layout.fragment_pwd_login, container, false);
		View scrollView = mView.findViewById(R.id.scrollView);
		Intrinsics.checkExpressionValueIsNotNull(scrollView, "view.findViewById(R.id.scrollView)");
        // LoginPage is built on the scroll view rather than the whole inflated layout, so its id
        // lookups search only inside it. The two BackgroundTaskAction instances differ only by
        // index 0 and 1 and fill the login and register slots.
        loginPage = new LoginPage(scrollView, new BackgroundTaskAction(0, this), new BackgroundTaskAction(1, this), new ShowContactDialog(this));
		return mView;
    }

	public void onDestroyView() {
		super.onDestroyView();
		HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

	/**
	 * LoginRequest is passed to AppUtils.runWithFragment as the work and LoginCallback as the result
	 * handler.
	 */
	public final void login() {
		// The dialog may be null, which is why the callback checks it before cancelling.
		final AlertDialog loadingDialog = AppUtils.INSTANCE.createLoadingDialog(this.getContext());
		final class LoginRequest extends Lambda implements Function0  {
			public Object invoke() {
				// Reads the user name and password untrimmed and loads every feed and group from
				// the local database into the request.
				LoginVm loginViewModel = new LoginVm(getLoginPage(PwdLoginFragment.this).getUserName(), getLoginPage(PwdLoginFragment.this).getPassword(), App.Companion.getDatabase().feedDao().getAll(), App.Companion.getDatabase().groupDao().getAll());
				return getRepository(PwdLoginFragment.this).login(loginViewModel);
			}

			LoginRequest() {
				super(0);
			}
		}
		final class LoginCallback extends Lambda implements Function1 {
            public Object invoke(Object value) {
				HashDataResult it = (HashDataResult)value;
				Intrinsics.checkParameterIsNotNull(it, "it");

				if (loadingDialog != null) {
					loadingDialog.cancel();
				}

				// Success schedules the activity finish and leaves the form disabled. Failure
				// turns the result code into a string resource and shows it, which re-enables the
				// inputs.
				if (it.getSucceeded()) {
					scheduleFinish(PwdLoginFragment.this);
				} else {
					LoginPage page = getLoginPage(PwdLoginFragment.this);
					String message = getString(AppUtils.INSTANCE.getErrorMessage(it.getCode()));
					Intrinsics.checkExpressionValueIsNotNull(message, "getString(AppUtils.getErrorMessage(it.code))");
					page.showError(message);
				}

				return Unit.INSTANCE;
			}

			LoginCallback() {
				super(1);
			}
		}
		AppUtils.INSTANCE.runWithFragment(this, this.handler, new LoginRequest(), new LoginCallback(), 0L);
	}

	/**
	 * Follows the same flow as login, with the same dialog and result handling, but sends the
	 * request to the repository's register method.
	 */
	public final void register() {
		final AlertDialog loadingDialog = AppUtils.INSTANCE.createLoadingDialog(this.getContext());
		final class RegisterRequest extends Lambda implements Function0  {
			public Object invoke() {
				LoginVm loginViewModel = new LoginVm(getLoginPage(PwdLoginFragment.this).getUserName(), getLoginPage(PwdLoginFragment.this).getPassword(), App.Companion.getDatabase().feedDao().getAll(), App.Companion.getDatabase().groupDao().getAll());
				return getRepository(PwdLoginFragment.this).register(loginViewModel);
			}

			RegisterRequest() {
				super(0);
			}
		}
		final class RegisterCallback extends Lambda implements Function1 {
			public Object invoke(Object value) {
				HashDataResult it = (HashDataResult)value;
				Intrinsics.checkParameterIsNotNull(it, "it");

				if (loadingDialog != null) {
					loadingDialog.cancel();
				}

				if (it.getSucceeded()) {
					scheduleFinish(PwdLoginFragment.this);
				} else {
					LoginPage page = getLoginPage(PwdLoginFragment.this);
					String message = getString(AppUtils.INSTANCE.getErrorMessage(it.getCode()));
					Intrinsics.checkExpressionValueIsNotNull(message, "getString(AppUtils.getErrorMessage(it.code))");
					page.showError(message);
				}

				return Unit.INSTANCE;
			}

			RegisterCallback() {
				super(1);
			}
		}
		AppUtils.INSTANCE.runWithFragment(this, this.handler, new RegisterRequest(), new RegisterCallback(), 0L);
	}

	/**
	 * The factory behind newInstance; the constructor's marker argument is ignored, and the static
	 * field passes null.
	 */
	public static final class Companion {
		@NotNull
		public final PwdLoginFragment newInstance() {
			return new PwdLoginFragment();
		}

		public Companion(DefaultConstructorMarker constructorMarker) {
		}
	}
}
