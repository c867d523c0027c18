/*
 * Defines an app-category tracking event whose action is fixed to "open_app_detail", with a
 * caller-supplied label.
 */
package cz.beldedor.apppackage.tracking.action;

import cz.beldedor.apppackage.tracking.event.TrackingCategory;
import cz.beldedor.apppackage.tracking.event.TrackingEvent;

public class OpenAppDetailEvent extends TrackingEvent {

    public OpenAppDetailEvent(String label) {
        super(TrackingCategory.APP_CATEGORY,"open_app_detail", label);
    }
}
