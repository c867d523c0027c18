package cz.beldedor.apppackage.tracking.tracker;

import android.app.Activity;

import cz.beldedor.apppackage.tracking.event.TrackingEvent;

import java.util.Map;

/**
 * Base interface of tracker engines.
 */
public interface Tracker {

    /**
     * Method is called when a new activity starts.
     *
     * @param activity activity to be tracked.
     * @param screenName custom screen name.
     */
    void onActivityStart(Activity activity, String screenName);

    /**
     * Method is called when an activity stops.
     *
     * @param activity activity to be tracked.
     */
    void onActivityStop(Activity activity);

    /**
     * Track analytics event. Used for tracking user interactions and other types of events.
     *
     * @param trackingEvent configured {@link TrackingEvent} object.
     */
    void trackEvent(final TrackingEvent trackingEvent);

    /**
     * Add custom dimensions to the tracker.
     *
     * @param dimensions dimensions to be added to the next tracker event.
     */
    void setDimensions(final Map<Integer, String> dimensions);

    /**
     * Add custom metrics to the tracker.
     *
     * @param metrics metrics to be added to the next tracker event.
     */
    void setMetrics(final Map<Integer, Float> metrics);
}
