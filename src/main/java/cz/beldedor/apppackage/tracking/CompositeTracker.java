/*
 * Fans out each tracking call to every tracker in its list, in list order. trackEvent pushes any
 * non-empty dimensions and metrics to all trackers before the event itself, so trackers that
 * buffer them can attach them to that event.
 */
package cz.beldedor.apppackage.tracking;

import android.app.Activity;

import cz.beldedor.apppackage.tracking.tracker.Tracker;
import cz.beldedor.apppackage.tracking.event.TrackingEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Composite wrapper of {@link Tracker}s.
 */
public class CompositeTracker {

    /**
     * Holds a private copy of the constructor's list, so later changes to the caller's list are
     * not seen here.
     */
    private List<Tracker> trackers = new ArrayList<>();

    public CompositeTracker(List<? extends Tracker> trackers) {
        this.trackers.addAll(trackers);
    }

    public void onActivityStart(Activity activity, String screenName) {
        for (Tracker tracker : trackers) {
            tracker.onActivityStart(activity, screenName);
        }
    }

    public void onActivityStop(Activity activity) {
        for (Tracker tracker : trackers) {
            tracker.onActivityStop(activity);
        }
    }

    public void trackEvent(final TrackingEvent trackingEvent,
                           final Map<Integer, String> dimensions,
                           final Map<Integer, Float> metrics) {
        setDimensions(dimensions);
        setMetrics(metrics);

        for (Tracker tracker : trackers) {
            tracker.trackEvent(trackingEvent);
        }
    }

    public void trackEvent(final TrackingEvent trackingEvent) {
        trackEvent(trackingEvent, null, null);
    }

    public void setDimensions(final Map<Integer, String> dimensions) {
        // Null or empty maps are skipped, so trackEvent(event) with no extras leaves any values a
        // tracker already holds untouched.
        if (dimensions != null && !dimensions.isEmpty()) {
            for (Tracker tracker : trackers) {
                tracker.setDimensions(dimensions);
            }
        }
    }

    public void setMetrics(final Map<Integer, Float> metrics) {
        if (metrics != null && !metrics.isEmpty()) {
            for (Tracker tracker : trackers) {
                tracker.setMetrics(metrics);
            }
        }
    }
}
