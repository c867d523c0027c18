/*
 * Defines an app-category tracking event whose action string comes from the caller and which never
 * carries a label.
 */
package cz.beldedor.apppackage.tracking.action;

import cz.beldedor.apppackage.tracking.event.TrackingCategory;
import cz.beldedor.apppackage.tracking.event.TrackingEvent;

public class CustomTrackingEvent extends TrackingEvent {

    public CustomTrackingEvent(String action) {
        super(TrackingCategory.APP_CATEGORY, action, null);
    }
}
