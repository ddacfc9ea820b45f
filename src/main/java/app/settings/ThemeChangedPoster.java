/*
 * Shared Runnable singleton that posts a new Event named "ThemeChanged" on the default EventBus
 * each time it runs.
 */
package app.settings;

import com.sellara.rolly.dto.Event;

import org.greenrobot.eventbus.EventBus;

public final class ThemeChangedPoster
        implements Runnable {
    public static final ThemeChangedPoster INSTANCE = new ThemeChangedPoster();

    @Override
    public final void run() {
        EventBus.getDefault().post(new Event("ThemeChanged"));
    }
}
