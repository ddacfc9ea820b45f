/*
 * Seeds two feeds into the app database, starts the launcher activity and checks that it is
 * MainActivity, with settings and import entries in its navigation drawer and both feed names
 * among its list's texts. The data goes in before the launcher starts, because the main list reads
 * the stored feeds when it first loads, and the screen is written out under the name "main" before
 * its texts are gathered.
 */
package com.sellara.rolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android does: App.onCreate, then the launcher activity the manifest names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensWithDrawerMenuAndStoredFeeds() throws Exception {
        // Both inserts run inside one TestSupport.onExecutor call; the callable returns null
        // because only the inserts matter here.
        TestSupport.onExecutor(() -> {
            App.Companion.getDatabase().feedDao().insert(TestSupport.feed("http://127.0.0.1/one.xml", "First feed"));
            App.Companion.getDatabase().feedDao().insert(TestSupport.feed("http://127.0.0.1/two.xml", "Second feed"));
            return null;
        });
        Activity activity = TestSupport.startLauncher();
        assertEquals("com.sellara.rolly.ui.main.MainActivity", activity.getClass().getName());
        NavigationView nav = activity.findViewById(R.id.navView);
        assertNotNull(nav.getMenu().findItem(R.id.actionSettings));
        assertNotNull(nav.getMenu().findItem(R.id.actionImport));
        RecyclerView list = activity.findViewById(R.id.recycler);
        TestSupport.writeScreen(activity, "main");
        // texts fills the given list with the strings found under the recycler, and each assertion
        // message prints that whole list, so a missing name shows what was there instead.
        List<String> shown = TestSupport.texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("First feed"));
        assertTrue(shown.toString(), shown.contains("Second feed"));
    }
}
