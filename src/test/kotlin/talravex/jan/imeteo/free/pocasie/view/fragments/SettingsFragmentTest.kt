/*
 * Drives the settings section of ActMain and checks what its controls store. The
 * weather-notification switch schedules and cancels a periodic job, the icon list keeps a single
 * pack, and the notification switches and the district list set OneSignal tags. Each test starts
 * with openSettings, which seeds the database, builds the activity, sets the premium flag and
 * opens the section, in that order. close then destroys the activity after every test.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import android.widget.CheckBox
import android.widget.ListView
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch
import com.onesignal.OneSignal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.WeatherNotificationJobScheduler
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.model.holders.CheckBoxSelectionModel
import talravex.jan.imeteo.free.pocasie.testing.offMain
import talravex.jan.imeteo.free.pocasie.testing.openSection
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val controller = Robolectric.buildActivity(ActMain::class.java)

    @After
    fun close() {
        controller.pause().stop().destroy() // off the EventBus, which outlives the test
    }

    /**
     * Returns the started activity with section 11 open; premium defaults to a free user and is
     * written through the built activity, so it comes after setup.
     */
    private fun openSettings(premium: Boolean = false): ActMain {
        // the row onboarding saved; Room refuses the main thread, on which the test runs
        val db = DatabaseImpl.getInstance(RuntimeEnvironment.getApplication())
        offMain {
            // Clearing first leaves the inserted row as the only settings row, whatever an earlier
            // test stored in the database singleton.
            db.clearAllTables()
            db.settingsDao().insert(Settings(false, false, "Košice", "Košice", "128", 48.71441, 21.25802, 205.0, false, true, false, true))
        }
        val activity = controller.setup().get()
        HelperMethods.setPremium(premium, activity)
        openSection(11)
        return activity
    }

    @Test
    fun weatherNotificationToggleSchedulesAndCancelsJob2575() {
        val activity = openSettings()
        val scheduler = activity.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val toggle = activity.findViewById<ToggleSwitch>(R.id.show_weather_notification_switch)

        // Child 0 turns notifications on: job 2575 must be pending for
        // WeatherNotificationJobScheduler, and the saved status must read true.
        toggle.getChildAt(0).performClick()
        val job = scheduler.getPendingJob(2575)!!
        assertEquals(WeatherNotificationJobScheduler::class.java.name, job.service.className)
        // The repeat interval is 15 * 60 * 1000 = 900000 ms, that is, 15 minutes.
        assertEquals(15 * 60 * 1000L, job.intervalMillis)
        assertTrue(HelperMethods.getShowWeatherNotificationsStatus(activity))

        // Child 1 turns them off: the job is removed entirely, not just paused, and the saved
        // status becomes false.
        toggle.getChildAt(1).performClick()
        assertNull(scheduler.getPendingJob(2575))
        assertEquals(false, HelperMethods.getShowWeatherNotificationsStatus(activity))
    }

    @Test
    fun iconPackChosenInTheSubScreenIsSaved() {
        val activity = openSettings()
        activity.findViewById<android.view.View>(R.id.app_icons_row).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<ListView>(R.id.lv)
        // Only the rows the ListView has laid out are children, so the row labelled "Line icons"
        // must be among them for first to find it.
        val rows = (0 until list.childCount).map { list.getChildAt(it) as CheckBox }
        rows.first { it.text == "Line icons" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The click saves LINE_ICONS, and the list re-reads its checked rows to prove that no
        // other pack stays checked.
        assertEquals(Constants.LINE_ICONS, HelperMethods.getIconPackage(activity))
        // one pack at a time
        assertEquals(listOf("Line icons"), (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.filter { it.isChecked }.map { it.text })
    }

    @Test
    fun pushTagsFollowTheNotificationSwitchesAndTheCheckedDistricts() {
        // The tag map is cleared so that tags left by an earlier test cannot satisfy the asserts
        // below.
        OneSignal.tags.clear()
        val activity = openSettings(premium = true)
        val lightning = activity.findViewById<ToggleSwitch>(R.id.lightning_notifications_switch)
        val warnings = activity.findViewById<ToggleSwitch>(R.id.warnings_notifications_switch)
        // the "disable" tag names every topic switched off, the one just flipped first
        lightning.getChildAt(1).performClick()
        assertEquals("lightning", OneSignal.tags["disable"])
        warnings.getChildAt(1).performClick()
        assertEquals("meteowarnings,lightning", OneSignal.tags["disable"])
        // Worked trace: lightning off gives "lightning", then warnings off gives
        // "meteowarnings,lightning", and lightning back on drops it, leaving "meteowarnings".
        lightning.getChildAt(0).performClick()
        assertEquals("meteowarnings", OneSignal.tags["disable"])

        activity.findViewById<android.view.View>(R.id.city_activation_row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<ListView>(R.id.lv)
        // The row is found through the adapter, not the list's children, so Skalica is reached
        // even if it is not laid out; getView then builds a checkbox bound to it.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as CheckBoxSelectionModel).title == "Skalica" }
        val skalica = list.adapter.getView(row, null, list) as CheckBox
        skalica.performClick()
        // Checking the district sets its tag to "1" and adds it to the saved warning locations.
        assertEquals("1", OneSignal.tags[Constants.OS_LOC_SKALICA])
        assertEquals(setOf(Constants.OS_LOC_SKALICA), HelperMethods.getMeteoWarningsLocations(activity))
        skalica.performClick()
        // Unchecking leaves the tag in place with an empty value rather than removing it.
        assertEquals("", OneSignal.tags[Constants.OS_LOC_SKALICA])
    }
}
