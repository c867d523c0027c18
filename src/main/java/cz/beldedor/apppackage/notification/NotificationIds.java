package cz.beldedor.apppackage.notification;

/**
 * Notification id and pending intent request code.
 */
public class NotificationIds {

    /**
     * One id for progress and result notifications, so each update replaces the previous one.
     */
    public static int NOTIFICATION_ID = 1;
    public static int REQUEST_CODE = 1;
}
