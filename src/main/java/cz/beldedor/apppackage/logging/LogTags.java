/*
 * Shared Logger instances, one per area of the app, so callers log under a fixed tag string rather
 * than creating their own loggers.
 */
package cz.beldedor.apppackage.logging;

import cz.beldedor.apppackage.log.Logger;

public class LogTags {

    /**
     * Each constant is created once when the class loads and is shared by every caller.
     */
    public static final Logger debugTag = new Logger("debug");
    public static final Logger applicationTag = new Logger("application");
    public static final Logger busTag = new Logger("bus");
    public static final Logger trackingTag = new Logger("tracking");
    public static final Logger utilTag = new Logger("util");
    public static final Logger appInfoTag = new Logger("app_info");
    public static final Logger backupHelperTag = new Logger("backup_helper");
    public static final Logger dbDaoTag = new Logger("db_dao");
}
