package talravex.jan.imeteo.free.pocasie.widgets

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.PersistableBundle
import android.os.SystemClock
import com.squareup.picasso.PicassoProvider
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.testing.ShadowRetrofitPlatform
import talravex.jan.imeteo.free.pocasie.testing.storePlaces
import talravex.jan.imeteo.free.pocasie.testing.waitUntil
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.ActWeatherSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.service.FindLocationJobService

/**
 * A widget that follows the GPS hands the fix to FindLocationJobService (job id: the widget's id), which stores the
 * place under the widget's keys and tells the widget's provider to redraw.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
class WidgetLocationJobTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val manager: AppWidgetManager get() = AppWidgetManager.getInstance(app)

    @Before
    fun picasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val scheduler get() = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    // the places of Poprad's district, as the splash screen stores them; the GPS allowed and on
    private fun placesAndGps() {
        // Only Poprad's district is stored, so the nearest place to the fix must be Poprad.
        storePlaces { it.county == "Poprad" }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission and an enabled GPS provider are both set before the widget's update
        // schedules the job.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    // a 4x2 widget saved for the GPS, with the fix its settings screen had
    private fun gpsWidget(): Int = shadowOf(manager).createWidget(ActWeatherWidget::class.java, R.layout.act_weather_widget).also {
        // The widget is saved with Bratislava. The job must replace it with the place nearest the
        // fix.
        HelperMethods.saveActWeatherSettings(ActWeatherSettingsObject("15 min.", true, "48.14816", "17.10674", "140",
            true, false, false, "Bratislava", false, 70, Color.WHITE, Color.BLACK),
            Robolectric.buildActivity(Activity::class.java).setup().get(), it.toString())
    }

    // the scheduler runs a job with its extras; JobParameters' only constructor is hidden, so it is filled by type
    private fun params(job: JobInfo): JobParameters {
        // The hidden constructor is chosen as the first one with a PersistableBundle parameter.
        val constructor = JobParameters::class.java.constructors.first { PersistableBundle::class.java in it.parameterTypes }
        return constructor.newInstance(*constructor.parameterTypes.map {
            // Every int parameter gets the job id and every boolean gets false. A long or other
            // primitive parameter would fail, because null can't fill it.
            when (it) { PersistableBundle::class.java -> job.extras; Int::class.java -> job.id; Boolean::class.java -> false; else -> null }
        }.toTypedArray()) as JobParameters
    }

    private fun fix() = Location(LocationManager.GPS_PROVIDER).apply {
        // Longitude 20.30 is stored as "20.3" because Double.toString drops the trailing zero.
        latitude = 49.06; longitude = 20.30; accuracy = 5f
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun gpsWidgetsLocationJobStoresTheNearestPlaceAndTellsTheWidget() {
        placesAndGps()
        // the widget is updated by its provider
        val id = gpsWidget()
        shadowOf(manager).getAppWidgetProviderFor(id).onUpdate(app, manager, intArrayOf(id))
        // The pending job's id is the widget's id.
        val job = scheduler.getPendingJob(id)!!
        assertEquals(FindLocationJobService::class.java.name, job.service.className)

        val service = Robolectric.buildService(FindLocationJobService::class.java).create().get()
        // true means the job keeps running after onStartJob returns and must call jobFinished
        // later.
        assertTrue(service.onStartJob(params(job)))
        // The fix is sent after the job has started, while it is waiting for a location.
        shadowOf(locationManager).simulateLocation(fix())
        waitUntil("the job") { shadowOf(service).isJobFinished }

        // the fix, the stand-in's altitude for it and the nearest place are stored under the widget's keys ...
        val settings = HelperMethods.loadActWeatherWidgetSettings(app, id.toString())
        // The altitude text is read as a double and truncated, so "734.9" becomes 734.
        val altitude = URL("https://www.geonames.org/gtopo30?lat=49.06&lng=20.3").readText().trim().toDouble().toInt()
        assertEquals(listOf("49.06", "20.3", "$altitude", "Poprad"), listOf(settings.lat, settings.lon, settings.alt, settings.cityName))
        // ... and the widget's provider is told to redraw that widget
        val told = shadowOf(app).broadcastIntents.last { it.action == "widget_update_view_on_location_change" }
        assertEquals(ActWeatherWidget::class.java.name, told.component!!.className)
        // If the extra is missing, the default 0 fails the check.
        assertEquals(id, told.getIntExtra("widgetID", 0))
    }

    @Test
    fun twoGpsWidgetsUpdatedTogetherAreEachLocated() {
        placesAndGps()
        val ids = listOf(gpsWidget(), gpsWidget())
        // A single onUpdate with both ids schedules a job for each widget.
        shadowOf(manager).getAppWidgetProviderFor(ids[0]).onUpdate(app, manager, ids.toIntArray())
        // each widget has its own pending job, and both run on the one service
        val service = Robolectric.buildService(FindLocationJobService::class.java).create().get()
        // Both jobs start before the single fix arrives, so each must take it on its own.
        ids.forEach { assertTrue(service.onStartJob(params(scheduler.getPendingJob(it)!!))) }
        shadowOf(locationManager).simulateLocation(fix())
        ids.forEach { id -> waitUntil("widget $id located") { HelperMethods.loadActWeatherWidgetSettings(app, id.toString()).cityName == "Poprad" } }
    }
}
