/*
 * Defines an app-category tracking event whose action is fixed to "uninstall_app_from_detail" and
 * whose label the caller supplies.
 */
package cz.beldedor.apppackage.tracking.action;

import cz.beldedor.apppackage.tracking.event.TrackingCategory;
import cz.beldedor.apppackage.tracking.event.TrackingEvent;

public class UninstallAppFromDetailEvent extends TrackingEvent {

    public UninstallAppFromDetailEvent(String label) {
        super(TrackingCategory.APP_CATEGORY, "uninstall_app_from_detail", label);
    }
}
