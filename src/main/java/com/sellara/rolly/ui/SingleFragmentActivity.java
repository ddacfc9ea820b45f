/*
 * Base screen that hosts one fragment. Subclasses supply the fragment through createFragment and
 * may swap the layout through getLayoutId. onCreate sets the layout, turns on the up arrow, and
 * tints the action bar with the theme color when night mode is on. On a fresh start it places the
 * fragment into fl_container. Tapping up finishes the activity.
 */
package com.sellara.rolly.ui;

import app.ui.helper.AppUtils;
import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sellara.rolly.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SingleFragmentActivity extends AppCompatActivity {
    /**
     * Defers createFragment until the first getValue in onCreate; calling it from this constructor
     * would run before subclass fields are initialized.
     */
    public final Lazy fragmentLazy;

    @NotNull
    public abstract Fragment createFragment();

    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getLayoutId());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (ThemeSettings.preferences.getBoolean("night_mode", false)) {
            ActionBar nightActionBar = this.getSupportActionBar();
            if (nightActionBar != null) {
                nightActionBar.setBackgroundDrawable(new ColorDrawable(AppUtils.INSTANCE.getThemeColor((Context) this)));
            }
        }

        // After a recreation the fragment manager restores the previous fragment itself, so a new
        // fragment is inserted only on first creation, and commitNow attaches it before onCreate
        // returns.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_container, (Fragment) this.fragmentLazy.getValue()).commitNow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public SingleFragmentActivity() {
        this.fragmentLazy = LazyKt.lazy((Function0) (new Function0() {

            @NotNull
            public final Object invoke() {
                return SingleFragmentActivity.this.createFragment();
            }
        }));
    }
}
