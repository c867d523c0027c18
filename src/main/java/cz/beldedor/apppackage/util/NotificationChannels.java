/*
 * Registers a single high-importance notification channel for backups on API 26 and later; on
 * older versions createChannels does nothing.
 */
package cz.beldedor.apppackage.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class NotificationChannels {

    public static void createChannels(Context context) {
        // Channels exist only from API 26, and this check keeps createChannel, which is marked
        // RequiresApi, from running earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createChannel(manager, "cz.beldedor.apppackage.BACKUP", "BACKUP");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createChannel(NotificationManager manager, String channelId, String channelTitle) {
        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelTitle,
                NotificationManager.IMPORTANCE_HIGH
        );

        manager.createNotificationChannel(channel);
    }
}
