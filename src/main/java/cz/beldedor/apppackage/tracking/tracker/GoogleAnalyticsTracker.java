/*
 * Sends screen views and events to Google Analytics through one Tracker created from a string
 * resource id. setDimensions and setMetrics buffer custom dimensions and metrics in two maps. The
 * next hit built by trackEvent or setScreenName copies them in and clears them, so each buffered
 * value goes out with exactly one hit. onActivityStart and onActivityStop report the activity
 * lifecycle to the GoogleAnalytics instance, and the start call may also send a screen view.
 */
package cz.beldedor.apppackage.tracking.tracker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.tracking.event.TrackingEvent;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsTracker implements Tracker {

    private final com.google.android.gms.analytics.Tracker tracker;
    private final com.google.android.gms.analytics.GoogleAnalytics analytics;

    /**
     * Holds pending dimension values keyed by custom dimension index. A later put for the same
     * index replaces the earlier value until the next hit drains the map.
     */
    private Map<Integer, String> dimensions = new HashMap<>();
    private Map<Integer, Float> metrics = new HashMap<>();

    public GoogleAnalyticsTracker(final Context context) {
        analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(context.getString(R.string.ga_id));
        // With automatic activity tracking off, this class sends screen views only through
        // setScreenName.
        tracker.enableAutoActivityTracking(false);
        tracker.enableExceptionReporting(true);
    }

    @Override
    public void onActivityStart(Activity activity, String screenName) {
        if (analytics != null && tracker != null) {
            analytics.reportActivityStart(activity);
            if (!TextUtils.isEmpty(screenName)) {
                // A null or empty screen name sends no screen view, and only the activity start is
                // reported.
                setScreenName(screenName);
            }
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        if (analytics != null && tracker != null) {
            analytics.reportActivityStop(activity);
            // Clearing the screen name keeps the stopped activity's name from being attached to
            // later hits.
            tracker.setScreenName(null);
        }
    }

    @Override
    public void trackEvent(final TrackingEvent trackingEvent) {
        if (tracker != null) {
            final com.google.android.gms.analytics.HitBuilders.EventBuilder event =
                        new com.google.android.gms.analytics.HitBuilders.EventBuilder(trackingEvent.getCategory(), trackingEvent.getAction())
                            .setLabel(trackingEvent.getLabel());

            Long value = trackingEvent.getValue();
            if (value != null) {
                // The value is optional. When getValue returns null, the hit is sent without one.
                event.setValue(value);
            }

            tracker.send(applyCustomFields(event).build());
        }
    }

    public void setScreenName(String screenName) {
        if (analytics != null && tracker != null) {
            // The name is stored on the tracker before the screen view is built, so this hit and
            // later ones carry it.
            tracker.setScreenName(screenName);
            tracker.send(applyCustomFields(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()).build());
        }
    }

    @Override
    public void setDimensions(final Map<Integer, String> dimensions) {
        // Merges into the pending map rather than replacing it, so dimensions from several calls
        // accumulate until the next hit. For example, {1:a} followed by {2:b} sends both.
        synchronized (this) {
            for (Map.Entry<Integer, String> entry : dimensions.entrySet()) {
                this.dimensions.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void setMetrics(final Map<Integer, Float> metrics) {
        synchronized (this) {
            for (Map.Entry<Integer, Float> entry : metrics.entrySet()) {
                this.metrics.put(entry.getKey(), entry.getValue());
            }
        }
    }

    // Copies the pending custom dimensions and metrics into the hit and clears them.
    private com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder applyCustomFields(final com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder event) {
        if (!dimensions.isEmpty()) {
            synchronized (this) {
                for (Map.Entry<Integer, String> entry : dimensions.entrySet()) {
                    Integer key = entry.getKey();
                    String value = entry.getValue();

                    if (value != null) {
                        event.setCustomDimension(key, value);
                    }
                }
                dimensions.clear();
            }
        }

        if (!metrics.isEmpty()) {
            synchronized (this) {
                for (Map.Entry<Integer, Float> entry : metrics.entrySet()) {
                    Integer key = entry.getKey();
                    Float value = entry.getValue();

                    if (value != null) {
                        event.setCustomMetric(key, value);
                    }
                }
                metrics.clear();
            }
        }

        return event;
    }

    /**
     * Does the same drain-and-clear as the screen-view overload, but for event hits. Entries whose
     * value is null are dropped, yet still cleared.
     */
    private com.google.android.gms.analytics.HitBuilders.EventBuilder applyCustomFields(final com.google.android.gms.analytics.HitBuilders.EventBuilder event) {
        if (!dimensions.isEmpty()) {
            synchronized (this) {
                for (Map.Entry<Integer, String> entry : dimensions.entrySet()) {
                    Integer key = entry.getKey();
                    String value = entry.getValue();

                    if (value != null) {
                        event.setCustomDimension(key, value);
                    }
                }
                dimensions.clear();
            }
        }

        if (!metrics.isEmpty()) {
            synchronized (this) {
                for (Map.Entry<Integer, Float> entry : metrics.entrySet()) {
                    Integer key = entry.getKey();
                    Float value = entry.getValue();

                    if (value != null) {
                        event.setCustomMetric(key, value);
                    }
                }
                metrics.clear();
            }
        }

        return event;
    }
}
