/*
 * A fragment that only inflates the login layout. Its companion factory, newInstance, creates new
 * instances, and onDestroyView empties the view cache map if one is set.
 */
package app.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(@NotNull final LayoutInflater inflater, @Nullable final ViewGroup container,
							 @Nullable final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching it here would add it twice.
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	public static final Companion Companion = new Companion(null);

    public HashMap viewCache;

    public void onDestroyView() {super.onDestroyView(); HashMap cache = this.viewCache;
		if(cache != null){cache.clear();
		}
	}


	public static final class Companion {
		public Companion(DefaultConstructorMarker constructorMarker) {
		}

		@NotNull
		public final LoginFragment newInstance() {
			return new LoginFragment();
		}
	}
}
