/*
 * Schedules periodic update broadcasts for every instance of a given widget provider.
 * setRefreshInterval maps the chosen interval label to milliseconds. It then registers an inexact
 * repeating alarm that sends APPWIDGET_UPDATE with all of that provider's widget ids.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock

import talravex.jan.imeteo.free.pocasie.R

open class ParentWidgetClass : AppWidgetProvider() {
    fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String, widgetClass: Class<Any>) {
        val interval: Long
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val cn = ComponentName(context.packageName, widgetClass.name)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(cn)


        val intent = Intent(context, widgetClass)
        intent.action = "android.appwidget.action.APPWIDGET_UPDATE"
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)

        // Labels are matched against widget_update_interval by position: entries 0 to 4 give 15
        // min, 30 min, 1 h, 3 h and 6 h. For example, entry 3 yields 3*60*60*1000 = 10,800,000 ms.
        // Unknown labels fall back to 15 minutes.
        interval = when (updateInterval) {
            context.resources.getStringArray(R.array.widget_update_interval)[0] -> 15*60*1000L
            context.resources.getStringArray(R.array.widget_update_interval)[1] -> 30*60*1000L
            context.resources.getStringArray(R.array.widget_update_interval)[2] -> 60*60*1000L
            context.resources.getStringArray(R.array.widget_update_interval)[3] -> 3* 60*60*1000L
            context.resources.getStringArray(R.array.widget_update_interval)[4] -> 6* 60*60*1000L
            else -> 15*60*1000L
        }

        // Request code 0 and FLAG_UPDATE_CURRENT make repeat calls for the same class reuse one
        // PendingIntent, so the new alarm replaces the old one.
        val pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent,  PendingIntent.FLAG_UPDATE_CURRENT)
        // ELAPSED_REALTIME does not wake the device, and the first broadcast comes one interval
        // from now.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval, pendingIntent)
    }
}
