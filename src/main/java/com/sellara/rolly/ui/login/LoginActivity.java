/*
 * Hosts the login screen: it applies ThemeSettings' no-action-bar theme before the superclass
 * creates the activity, then returns a new LoginFragment as the single fragment to show.
 */
package com.sellara.rolly.ui.login;

import app.ui.login.LoginFragment;
import app.ui.helper.ThemeSettings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.ui.SingleFragmentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginActivity extends SingleFragmentActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(ThemeSettings.instance.getNoActionBarTheme());
        super.onCreate(savedInstanceState);
    }

    @NotNull
    @Override
    public Fragment createFragment() {
        return LoginFragment.Companion.newInstance();
    }
}
