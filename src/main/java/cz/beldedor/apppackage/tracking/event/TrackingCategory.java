/*
 * Holds the category string that the action events pass to TrackingEvent.
 */
package cz.beldedor.apppackage.tracking.event;

public class TrackingCategory {

    /**
     * Application category.
     */
    public static String APP_CATEGORY = "APP";
}
