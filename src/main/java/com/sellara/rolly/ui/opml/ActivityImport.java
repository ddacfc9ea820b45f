/*
 * Opens the OPML import screen: the Companion builds the launching Intent with the chosen file,
 * createFragment returns a fresh OpmlImportFragment each time it is called, and onCreate applies
 * the user's theme before the base activity starts.
 */
package com.sellara.rolly.ui.opml;

import app.opml.importer.OpmlImportFragment;
import app.ui.helper.ThemeSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sellara.rolly.ui.SingleFragmentActivity;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hosts OpmlImportFragment, which reads the OPML file from the "File" extra.
 */
public final class ActivityImport extends SingleFragmentActivity {

    @Override
    @NotNull
    public Fragment createFragment() {
        return new OpmlImportFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme goes in before super.onCreate because Android applies an activity's theme when
        // its views are created; set afterwards, the screen would keep the manifest theme.
        setTheme(ThemeSettings.instance.getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        @NotNull
        public final Intent createIntent(@NotNull Context context, @NotNull File file) {
            Intent intent = new Intent(context, ActivityImport.class);
            // OpmlImportFragment reads the file back under the same "File" key.
            intent.putExtra("File", file);
            return intent;
        }
    }
}
