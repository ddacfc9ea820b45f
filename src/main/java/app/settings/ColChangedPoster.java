/*
 * Shared Runnable singleton that, each time it runs, posts a new Event named "ColChanged" on the
 * default EventBus.
 */
package app.settings;

import com.sellara.rolly.dto.Event;

import org.greenrobot.eventbus.EventBus;

public final class ColChangedPoster
        implements Runnable {
    public static final ColChangedPoster INSTANCE = new ColChangedPoster();

    @Override
    public final void run() {
        EventBus.getDefault().post(new Event("ColChanged"));
    }
}
