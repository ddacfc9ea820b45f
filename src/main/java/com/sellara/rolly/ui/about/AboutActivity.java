/*
 * Static about screen: onCreate applies the user's theme, shows activity_about and enables the up
 * arrow. In night mode it also paints the action bar with the theme color, and the up arrow
 * finishes the activity. Launcher, reached through the static launcher field, builds the intent
 * that opens it.
 */
package com.sellara.rolly.ui.about;

import app.ui.helper.AppUtils;
import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sellara.rolly.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AboutActivity extends AppCompatActivity {
    public static final AboutActivity.Launcher launcher = new AboutActivity.Launcher((DefaultConstructorMarker) null);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        this.setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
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

    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // Finishing here still falls through to super, so the base class also sees the home item.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public static final class Launcher {
        @NotNull
        public final Intent createIntent(@NotNull Context context) {
            Intent intent = new Intent(context, AboutActivity.class);
            return intent;
        }

        private Launcher() {
        }

        /**
         * Public route into the private constructor, used to build the static launcher field.
         */
        public Launcher(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
