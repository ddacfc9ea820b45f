package com.sellara.rolly;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import com.sellara.rolly.entity.Article;
import com.sellara.rolly.entity.Feed;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app's executor, stored rows, the app's start, a local web server. */
public final class TestSupport {
    static {
        TestServer.SERVER.getPort();
    }

    /** WorkManager's workers run only when a test takes them from here. */
    public static final LinkedBlockingQueue<Runnable> WORK = new LinkedBlockingQueue<>();
    static boolean workManagerReady;
    static HttpServer web;

    private TestSupport() {
    }

    /** Room refuses the main thread, so DAO work runs on App's executor as the app does. */
    public static <T> T onExecutor(Callable<T> work) throws Exception {
        return App.Companion.getExecutor().submit(work).get(20, TimeUnit.SECONDS);
    }

    public static Feed feed(String url, String name) {
        return new Feed(url, "#FF5722", 2, null, name, null, 0, true, false, false, false, null, 0, true, false);
    }

    public static Article article(String url, String feedId, long time) {
        return new Article(0, url, "Title " + url, feedId, time, "<p>" + url + "</p>", "http://127.0.0.1/t.png", null, null, "author", "news", null);
    }

    /**
     * FeedRepository and GroupRepository keep the DAO of the first database they saw in static
     * final fields; on a phone that is the only one, but each test gets a fresh database.
     */
    public static void pointRepositoriesAtThisTestsDatabase() throws Exception {
        java.lang.reflect.Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Class<?> type = unsafe.getClass();
        Object[][] fields = {
                {app.repository.FeedRepository.class.getField("feedDao"), App.Companion.getDatabase().feedDao()},
                {app.repository.GroupRepository.class.getField("groupDao"), App.Companion.getDatabase().groupDao()}};
        for (Object[] f : fields) {
            Object base = type.getMethod("staticFieldBase", java.lang.reflect.Field.class).invoke(unsafe, f[0]);
            long offset = (Long) type.getMethod("staticFieldOffset", java.lang.reflect.Field.class).invoke(unsafe, f[0]);
            type.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, offset, f[1]);
        }
    }

    /** Lets background work finish (App's pool is a cached one: wait until no thread is busy), then runs what it posted to the main thread. */
    public static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) App.Companion.getExecutor();
        long end = System.currentTimeMillis() + 5000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0;
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity that the manifest names, as Android does. */
    public static Activity startLauncher() throws Exception {
        // On a device WorkManager's initializer (a content provider) runs before the app starts.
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

    /** Every text shown under a view. */
    public static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
        return into;
    }

    /** The first view of the given type under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Serves body at path on 127.0.0.1 and returns its URL (an RSS feed, a page, an OPML file). */
    public static synchronized String serve(String path, String contentType, String body) throws Exception {
        if (web == null) {
            web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            web.start();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        try {
            web.removeContext(path);
        } catch (IllegalArgumentException none) {
            // first time this path is served
        }
        web.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        return "http://127.0.0.1:" + web.getAddress().getPort() + path;
    }
}
