/*
 * Formats a Date as relative text such as "just now", "N minutes ago" or "yesterday", using string
 * resources from the application instance.
 */
package app.ui.helper;

import com.sellara.rolly.App;
import com.sellara.rolly.R;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class TimeFormatter {



    @NotNull
    public final String formatRelative(@NotNull Date date) {

        long min = 60L;

        long hour = 3600L;

        long day = 86400L;

        long month = 30 * day;

        long year = 12 * month;

        long today = 2 * day;


        long pubTime = date.getTime() / 1000;

        long cur = new Date().getTime() / 1000;

        // Works in whole seconds; a future date gives a negative difference and so counts as just
        // now.
        long s = cur - pubTime;

        // Every bound is inclusive, e.g. exactly 60 s is still "just now" and 61 s becomes 1
        // minute.
        if (s <= min) return getString(R.string.just_now);

        if (s <= hour) {
            // Integer division truncates, and the count is joined to the resource text with no
            // space added, e.g. 150 s gives "2" followed by the minutes_ago text.
            return (s / min) + getString(R.string.minutes_ago);
        }

        if (s <= day) {
            return (s / hour) + getString(R.string.hours_ago);
        }

        // From just over 24 h up to 48 h (172800 s) the text is always "yesterday".
        if (s <= today) {
            return getString(R.string.yesterday);
        }

        if (s <= month) {
            return (s / day) + getString(R.string.days_ago);
        }

        // A month is 30 days and a year 360 days, so 400 days gives 400*86400/31104000 = 1 year.
        if (s <= year) {
            return (s / month) + getString(R.string.month_ago);
        }

        return (s / year) + getString(R.string.years_ago);

    }


    public final String getString(int id) {

        return App.Companion.getInstance().getResources().getString(id);

    }




    public static final TimeFormatter instance = new TimeFormatter();


    public TimeFormatter() {

    }

}
