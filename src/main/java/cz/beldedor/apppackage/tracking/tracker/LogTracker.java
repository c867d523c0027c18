/*
 * Implements Tracker by writing each call as a debug line under the tracking log tag. It keeps no
 * state, so nothing set through setDimensions or setMetrics is attached to later events.
 */
package cz.beldedor.apppackage.tracking.tracker;

import android.app.Activity;

import cz.beldedor.apppackage.tracking.event.TrackingEvent;
import cz.beldedor.apppackage.logging.LogTags;

import java.util.Locale;
import java.util.Map;

public class LogTracker implements Tracker {

    @Override
    public void onActivityStart(Activity activity, String screenName) {
        // screenName may be null here, and it then prints as null.
        LogTags.trackingTag.debug(String.format("Tracked activity start: %s [%s]", screenName, activity.getClass().getSimpleName()));
    }

    @Override
    public void onActivityStop(Activity activity) {
        LogTags.trackingTag.debug(String.format("Tracked activity stop: [%s]", activity.getClass().getSimpleName()));
    }

    @Override
    public void trackEvent(final TrackingEvent trackingEvent) {
        LogTags.trackingTag.debug(trackingEvent.toString());
    }

    @Override
    public void setDimensions(final Map<Integer, String> dimensions) {
        for (Map.Entry<Integer, String> entry : dimensions.entrySet()) {
            // Locale.ENGLISH fixes number formatting regardless of device locale. Each map entry
            // gets its own line.
            LogTags.trackingTag.debug(String.format(Locale.ENGLISH,
                    "Set custom dimension: index: %d, dimension: %s", entry.getKey(), entry.getValue()));
        }
    }

    @Override
    public void setMetrics(final Map<Integer, Float> metrics) {
        for (Map.Entry<Integer, Float> entry : metrics.entrySet()) {
            // Metric values print with four decimals, for example 2.5f as 2.5000.
            LogTags.trackingTag.debug(String.format(Locale.ENGLISH, "Set custom metric: index: %d, metric: %.4f",
                    entry.getKey(), entry.getValue()));
        }
    }
}
