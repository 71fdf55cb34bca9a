/*
 * Holds a private NotificationManager reference that starts as null and is never assigned here.
 */
package talravex.jan.imeteo.free.pocasie.helpers.notifications

import android.app.NotificationManager

public class NotificationHelper{

    private var notificationManager: NotificationManager? = null
}
