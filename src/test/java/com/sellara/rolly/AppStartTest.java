package com.sellara.rolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import java.util.concurrent.LinkedBlockingQueue;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android does: App.onCreate, then the launcher activity the manifest names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    static {
        TestServer.SERVER.getPort();
    }

    public static final LinkedBlockingQueue<Runnable> WORK = new LinkedBlockingQueue<>();
    static boolean workManagerReady;

    /** Lets background DAO work finish, then runs what it posted to the main thread. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            App.Companion.getExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Activity startLauncher() throws Exception {
        // On a device WorkManager's initializer (a content provider) runs before the app starts.
        // Here its workers run only when a test takes them from WORK.
        WORK.clear();
        if (!workManagerReady) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().setExecutor(WORK::add).build());
            workManagerReady = true;
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("the manifest names a launcher activity", info);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        settle();
        return activity;
    }

    public static void writeScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void launcherOpensWithDrawerMenuAndStoredFeeds() throws Exception {
        DataLayerTest.onExecutor(() -> {
            App.Companion.getDatabase().feedDao().insert(DataLayerTest.feed("http://127.0.0.1/one.xml", "First feed"));
            App.Companion.getDatabase().feedDao().insert(DataLayerTest.feed("http://127.0.0.1/two.xml", "Second feed"));
            return null;
        });
        Activity activity = startLauncher();
        assertEquals("com.sellara.rolly.ui.main.MainActivity", activity.getClass().getName());
        NavigationView nav = activity.findViewById(R.id.navView);
        assertNotNull(nav.getMenu().findItem(R.id.actionSettings));
        assertNotNull(nav.getMenu().findItem(R.id.actionImport));
        RecyclerView list = activity.findViewById(R.id.recycler);
        writeScreen(activity, "main");
        List<String> shown = texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("First feed"));
        assertTrue(shown.toString(), shown.contains("Second feed"));
    }
}
