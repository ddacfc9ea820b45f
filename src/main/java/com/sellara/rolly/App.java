/*
 * Initializes process-wide state when the application starts. It loads default preferences into
 * ThemeSettings, may switch to a different random theme, applies night mode, opens the user
 * preference file, installs the crash handler, builds the Room database with its migrations, and
 * installs swipe-back. The static instance and database fields are read elsewhere through
 * Companion, so they hold values only after onCreate has run. Swipe-back is installed with this
 * object as the filter, so onFilter decides which activities take part.
 */
package com.sellara.rolly;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SmartSwipeBack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.repository.PreferenceStore;
import app.ui.helper.CrashHandler;
import app.ui.helper.ThemeSettings;
import app.ui.helper.WeChatShare;

import com.sellara.rolly.database.AppDb;
import com.sellara.rolly.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 这里主要做一些初始化
 * <p/>
 */
public final class App extends Application implements SmartSwipeBack.ActivitySwipeBackFilter {
    /**
     * Plain static counter; Companion's getter and setter read and write it with no locking.
     */
    public static int activityCount;
    @NotNull
    public static Application instance;
    @NotNull
    public static AppDb database;
    public static final Companion Companion = new Companion();
    @NotNull
    public static final Lazy executor = LazyKt.lazy(ExecutorFactory.INSTANCE);
    @NotNull
    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(@NotNull SupportSQLiteDatabase database) {
            database.execSQL("alter table feeds add column optimize INTEGER not null default 1;");
        }
    };
    @NotNull
    public static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NotNull SupportSQLiteDatabase database) {
            database.execSQL("alter table feeds add column trimHash INTEGER not null default 0;");
        }
    };
    @NotNull
    public static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(@NotNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE UNIQUE INDEX name on groups (name)");
        }
    };
    @NotNull
    public static final Lazy themeNames = LazyKt.lazy(ThemeNames.INSTANCE);

    /**
     * Picks one entry of the theme list. The index lies in 0 to size - 1, that is 0 to 35 for the
     * 36 entries.
     */
    public final String randomThemeName() {
        int index = Random.Default.nextInt(0, Companion.getThemeNames().size());
        return Companion.getThemeNames().get(index);
    }

    // swipe back mode
    public final void applySwipeBackMode() {
        int edgeSize = SmartSwipe.dp2px(10, this);
        // The stored string is parsed as an int, with "4" as the default. A value outside 1 to 4
        // installs no swipe-back, and a non-numeric string throws NumberFormatException.
        int mode = Integer.parseInt(ThemeSettings.preferences.getString("swipeBackMode", "4"));
        switch (mode) {
            case 1:
                SmartSwipeBack.activityStayBack(this, this, 0, 0, 1);
                break;
            case 2:
                // Modes 2 and 4 make the same call and differ only in the float argument: 0.5 here
                // against 0.0 in mode 4.
                SmartSwipeBack.activitySlidingBack(this, this, 0, 0, Integer.MIN_VALUE, edgeSize, 0.5F, 1);
                break;
            case 3:
                SmartSwipeBack.activityBezierBack(this, this, 0);
                break;
            case 4:
                SmartSwipeBack.activitySlidingBack(this, this, 0, 0, Integer.MIN_VALUE, edgeSize, 0.0F, 1);
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set first, because the theme loop and applySwipeBackMode both read
        // ThemeSettings.preferences.
        ThemeSettings.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // random theme
        if (ThemeSettings.preferences.getBoolean("random_theme", true)) {
            String value = randomThemeName();
            // Keeps drawing until the pick differs from the stored theme, so each start changes
            // the theme. For example, if the stored theme is cyan, a draw lands on cyan with
            // chance 4/36 and is drawn again; other picks are stored at once.
            while (true) {
                String current = ThemeSettings.preferences.getString("theme", "cyan");
                if (current == null) {
                    throw new NullPointerException();
                }
                if (value.equals(current)) {
                    value = randomThemeName();
                    continue;
                }
                ThemeSettings.preferences.edit().putString("theme", value).apply();
                break;
            }
        }
        // Set in Application.onCreate, before any activity is created, so the first activity
        // already uses the chosen mode.
        if (ThemeSettings.preferences.getBoolean("night_mode", false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        PreferenceStore.prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        instance = this;
        // Migrations chain by version, so a version-1 file runs 1→2, 2→3 and 3→4 in turn to reach
        // AppDb's version 4.
        database = Room
                .databaseBuilder(this, AppDb.class, "app-database")
                .addMigrations(migration1To2, migration2To3, migration3To4)
                .build();
        WeChatShare.Companion.getInstance().register(this);
        applySwipeBackMode();
    }

    @Override
    public boolean onFilter(@Nullable Activity activity) {
        // Returns true only for non-null activities other than MainActivity; this object is the
        // filter passed to every SmartSwipeBack call in applySwipeBackMode.
        if (activity == null) {
            return false;
        }
        return !(activity instanceof MainActivity);
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        @SuppressWarnings("unchecked")
        public final ArrayList<String> getThemeNames() {
            return (ArrayList<String>) App.themeNames.getValue();
        }

        @NotNull
        public final AppDb getDatabase() {
            return App.database;
        }

        @NotNull
        public final ExecutorService getExecutor() {
            return (ExecutorService) App.executor.getValue();
        }

        public final int getActivityCount() {
            return App.activityCount;
        }

        @NotNull
        public final Application getInstance() {
            return App.instance;
        }

        public final void setActivityCount(int activityCount) {
            App.activityCount = activityCount;
        }
    }
}
