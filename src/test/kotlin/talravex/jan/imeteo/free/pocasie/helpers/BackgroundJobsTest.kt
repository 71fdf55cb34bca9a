/*
 * Starts the app's background jobs under Robolectric against a place stored before each test. One
 * test has the notification job post its notification and checks the shown temperature against a
 * live station reading. Another has the wallpaper job set a system wallpaper. A third sends a
 * package-replaced broadcast and checks which periodic job ends up scheduled.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import android.app.Activity
import android.app.NotificationManager
import android.app.WallpaperManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.testing.offMain
import talravex.jan.imeteo.free.pocasie.testing.waitFor
import talravex.jan.imeteo.free.pocasie.view.activities.SplashScreenActivity

@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    // The stored place: the stand-in's Bratislava station (Room refuses the main thread).
    @Before
    fun storePlace() {
        // Room refuses main-thread access, so the stored place is replaced from another thread
        // before each test.
        offMain {
            val settingsDao = DatabaseImpl.getInstance(app).settingsDao()
            settingsDao.deleteAll()
            settingsDao.insert(Settings(false, false, "Bratislava", "Bratislava", "6000", 48.1486, 17.1077, 140.0, false, false, false, false))
        }
    }

    // The system hands a job its parameters; the tests build them with empty values.
    private fun jobParameters(): JobParameters {
        // The constructor with the most parameters is chosen. Int, Boolean and Long parameters get
        // 0, false and 0L; every other parameter gets null.
        val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        constructor.isAccessible = true
        return constructor.newInstance(*constructor.parameterTypes.map {
            when (it) { Int::class.java -> 0; Boolean::class.java -> false; Long::class.java -> 0L; else -> null }
        }.toTypedArray()) as JobParameters
    }

    /**
     * The temperature comes from a live request over the network, and group 1 holds the text
     * between the temp_c tags.
     */
    private fun stationTemperature() = Regex("<temp_c>([^<]+)</temp_c>")
        .find(URL("https://www.weatherdata.example/xml/current-weather/bratislava").readText())!!.groupValues[1].toDouble()

    // The small icon is the temperature drawn as text, which needs real text measuring.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun notificationJobPostsTheStationTemperatureForThePlace() {
        // The temperature is read before and after the job, so a value that changes meanwhile
        // still matches one of the two readings.
        val before = stationTemperature()
        val job = Robolectric.buildService(WeatherNotificationJobScheduler::class.java).create().get()
        job.onStartJob(jobParameters())
        // Polls up to 10 seconds for notification id 58, since the job posts it asynchronously.
        val notification = waitFor("the notification", 10_000) { shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(58) }
        assertNotNull(notification)
        assertEquals("weather_notification_chanel_id", notification.channelId)
        // contentView.apply inflates the RemoteViews into real views, so their texts and clicks
        // can be checked.
        val view = notification.contentView.apply(app, FrameLayout(app))
        assertEquals("Bratislava", view.findViewById<TextView>(R.id.location_name_textView).text.toString())
        val temperature = view.findViewById<TextView>(R.id.temperature_textview).text.toString()
        // Rounded with two spaces before °C and a trailing comma. For example, 12.4 gives the
        // prefix "12  °C,".
        val shown = setOf(before, stationTemperature()).map { "${Math.round(it)}  °C," }
        assertTrue(temperature, shown.any { temperature.startsWith(it) })
        // The job must report itself finished once it has posted.
        assertTrue(shadowOf(job).isJobFinished)
        // a tap goes through WeatherNotificationReceiver to the splash screen
        view.findViewById<View>(R.id.norification_collapesd_lienlay).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun wallpaperJobSetsTheWeatherBackground() {
        val job = Robolectric.buildService(GetWeatherBackgroundJobScheduler::class.java).create().get()
        job.onStartJob(jobParameters())
        // Waits for a bitmap to be set on the system wallpaper.
        val wallpaper = waitFor("the wallpaper", 10_000) { shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) }
        assertNotNull(wallpaper)
    }

    @Test
    fun updateReschedulesOnlyTheEnabledJobs() {
        // Turns the weather notifications on. The wallpaper stays off through the stored place.
        HelperMethods.setShowWeatherNotificationsStatus(true, Robolectric.buildActivity(Activity::class.java).get())
        // the stored place has the live wallpaper switched off
        app.sendBroadcast(Intent("android.intent.action.MY_PACKAGE_REPLACED"))
        val scheduler = app.getSystemService(JobScheduler::class.java)
        val jobs = waitFor("the jobs", 10_000) { scheduler.allPendingJobs.takeIf { it.isNotEmpty() } }
        // Only the notification job, id 2575, is expected.
        assertEquals(listOf(2575), jobs.map { it.id })
        assertTrue(jobs[0].isPersisted && jobs[0].isPeriodic)
        // 15 minutes is 900000 ms, and the job must also be persisted and periodic.
        assertEquals(15 * 60 * 1000L, jobs[0].intervalMillis)
    }
}
