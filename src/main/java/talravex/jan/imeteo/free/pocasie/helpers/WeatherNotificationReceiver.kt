/*
 * Reacts to the notification-click broadcast by closing system dialogs and opening
 * SplashScreenActivity as a fresh task; any other action, or a null intent, does nothing.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import talravex.jan.imeteo.free.pocasie.view.activities.SplashScreenActivity

class WeatherNotificationReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if(intent?.action == "weather_notification_clicked_broadcast"){
            val broadcast = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            context!!.sendBroadcast(broadcast)

            val intent = Intent(context, SplashScreenActivity::class.java)
            intent.putExtra("widget_click_open_section", "")
            // NEW_TASK is required when starting from a receiver's context, and with CLEAR_TASK it
            // replaces the app's existing task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

    }

}
