/*
 * Defines an app-category tracking event whose action is fixed to "backup_app_from_menu" and whose
 * label the caller supplies.
 */
package cz.beldedor.apppackage.tracking.action;

import cz.beldedor.apppackage.tracking.event.TrackingCategory;
import cz.beldedor.apppackage.tracking.event.TrackingEvent;

public class BackupAppFromMenuEvent extends TrackingEvent {

    public BackupAppFromMenuEvent(String label) {
        super(TrackingCategory.APP_CATEGORY, "backup_app_from_menu", label);
    }
}
