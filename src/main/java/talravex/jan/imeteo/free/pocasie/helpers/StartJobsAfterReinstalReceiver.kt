/*
 * Re-creates periodic background jobs when a broadcast arrives, doing the work on a background
 * thread. It reads the stored one-time settings from the database and schedules the wallpaper job
 * if the first row has the live wallpaper enabled. Separately, it schedules the notification job
 * if weather notifications are on. Both jobs are persisted, and scheduling a job ID that already
 * exists replaces the earlier job.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import org.jetbrains.anko.doAsync
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl

class StartJobsAfterReinstalReceiver : BroadcastReceiver() {
    val TAG = javaClass.simpleName
    override fun onReceive(context: Context?, intent: Intent?) {
        // onReceive runs on the main thread, so the database read is moved into doAsync.
        doAsync {
            Log.i(TAG, "onReceive: {${intent?.action}")
            // A null context skips all scheduling.
            if (context != null) {
                val settings = DatabaseImpl.getInstance(context).settingsDao().getOneTimeSettings()
                // Only the first settings row is checked; an empty table means no wallpaper job.
                if (settings.isNotEmpty() && settings[0].liveWallpaperEnabled) {
                    Log.i("cali", "LiveVal")
                    // The period 15 * 60 * 1000 works out to 900,000 ms, which is 15 minutes.
                    val backgroundJob = ComponentName(
                            context,
                            GetWeatherBackgroundJobScheduler::class.java)
                    // A JobInfo object that will schedule our job
                    val builder = JobInfo.Builder(Constants.SET_WALLPAPER_JOB, backgroundJob)
                            .setPersisted(true)
                            .setOverrideDeadline(0)
                            .setPeriodic(15 * 60 * 1000)
                            .build()
                    val mJobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    mJobScheduler.schedule(builder)
                }
                // This check does not depend on the wallpaper branch, so both, one or neither job
                // may be scheduled.
                if (HelperMethods.getShowWeatherNotificationsStatus(context)) {
                    val backgroundJob = ComponentName(
                            context,
                            WeatherNotificationJobScheduler::class.java)
                    // A JobInfo object that will schedule our job
                    val builder = JobInfo.Builder(Constants.GET_WEATHER_NOTIFICATION_DATA_JOB, backgroundJob)
                            .setPersisted(true)
                            .setOverrideDeadline(0)
                            .setPeriodic(15 * 60 * 1000)
                            .build()
                    val mJobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    mJobScheduler.schedule(builder)
                }
            }
        }
    }
}
