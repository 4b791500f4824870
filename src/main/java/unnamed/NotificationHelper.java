/*
 * Static pass-throughs that report a NotificationManager's enabled flag and its importance.
 */
package unnamed;

import android.app.NotificationManager;

public abstract class NotificationHelper {
    public static boolean areNotificationsEnabled(NotificationManager notificationManager) {
        return notificationManager.areNotificationsEnabled();
    }

    public static int importance(NotificationManager notificationManager) {
        return notificationManager.getImportance();
    }
}
