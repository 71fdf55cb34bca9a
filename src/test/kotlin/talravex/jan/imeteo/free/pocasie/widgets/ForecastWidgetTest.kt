/*
 * Exercises the 4x2 ForecastWidget and its settings screen under Robolectric with a plain
 * Application. The provider is created through the shadow AppWidgetManager, given a place through
 * HelperMethods' settings store, and updated; its views are then read back with getViewFor, and
 * the expected texts are computed from the forecast JSON that forecast() fetches. That forecast
 * can change between reading it and the widget's own request, so each check accepts the values
 * from just before or just after. Further tests send a forecast entry without a minimum through a
 * Parcel and check that closing the settings screen drops its GPS listeners.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.Manifest
import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets
import talravex.jan.imeteo.free.pocasie.testing.waitUntil

/**
 * The 4x2 forecast widget: the provider asks ForecatWidgetForecastReceiver for the data (E3, then E1 for the current
 * state), which broadcasts it back to the provider; the settings screen switches between hours and days.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForecastWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * Label ids and temperature ids in slot order, which texts preserves so the lists compare
     * directly with hours and days.
     */
    private val slots = listOf(R.id.txtDay_1, R.id.txtDay_2, R.id.txtDay_3, R.id.txtDay_4, R.id.txtDay_5)
    private val slotTemperatures = listOf(R.id.txtDataDay_1, R.id.txtDataDay_2, R.id.txtDataDay_3, R.id.txtDataDay_4, R.id.txtDataDay_5)

    /**
     * A missing id makes this throw instead of returning an empty text.
     */
    private fun View.texts(ids: List<Int>) = ids.map { findViewById<TextView>(it).text.toString() }

    /**
     * Reads the view Robolectric keeps for the widget whose id is currently in id, so it only
     * works after createWidget.
     */
    private fun shown() = shadowOf(manager).getViewFor(id)

    private var id = 0

    /** The stand-in's forecast for the widget's place (Bratislava, rounded as the app asks): each entry's time and temperature. */
    private fun forecast(): List<Pair<Date, Double>> {
        // The query uses the saved place rounded: 48.14816 becomes 48.1482, 17.10674 becomes
        // 17.1067, and 157.00 becomes 157.
        val series = JSONObject(URL("https://api.met.no/weatherapi/locationforecast/2.0/complete?lat=48.1482&lon=17.1067&altitude=157").readText())
            .getJSONObject("properties").getJSONArray("timeseries")
        // Series times are UTC stamps, so the parser is pinned to UTC and the US locale and the
        // device defaults cannot shift them.
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        return (0 until series.length()).map { series.getJSONObject(it) }.map {
            // Each entry pairs its time with instant.details.air_temperature, and any missing key
            // makes the JSON accessors throw.
            utc.parse(it.getString("time"))!! to it.getJSONObject("data").getJSONObject("instant").getJSONObject("details").getDouble("air_temperature")
        }
    }

    // the first five hours: time and temperature
    private fun hours(forecast: List<Pair<Date, Double>>) =
        forecast.take(5).map { DateFormat.getTimeInstance(DateFormat.SHORT).format(it.first) } + forecast.take(5).map { "${Math.round(it.second)} °C" }

    // one slot per day, at noon UTC, from the first noon still ahead
    private fun days(forecast: List<Pair<Date, Double>>) = forecast.map { it.first }
        .filter { Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = it }.get(Calendar.HOUR_OF_DAY) == 12 }
        .take(5).map { HelperMethods.calculateDayToShow(Calendar.getInstance(), Calendar.getInstance().apply { time = it }, app) }

    @Test
    fun fiveSlotsShowTheStandInsHoursThenDaysAfterSwitchingInTheSettings() {
        // createWidget instantiates the provider with this layout and returns the new widget id,
        // which shown() then uses.
        id = shadowOf(manager).createWidget(ForecastWidget::class.java, R.layout.forecast_widget_4_2)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            // The provider sees a minimum width of 350 and a maximum height of 250 in its options.
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 350)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 250)
        })
        // Bratislava (48.14816, 17.10674, 157 m), hourly forecast ("details" on)
        val place = HelperMethods.loadActWeatherWidgetSettings(app, id.toString()).apply {
            // showDetails true selects hourly slots. Pressing OK in the settings screen later
            // saves it as false.
            lat = "48.14816"; lon = "17.10674"; alt = "157.00"; cityName = "Bratislava"; useGPS = false; showDetails = true
        }
        // Saving takes an Activity as its context, and one that was never started is used here.
        HelperMethods.saveActWeatherSettings(place, Robolectric.buildActivity(Activity::class.java).get(), id.toString())

        // the stand-in's values move with the clock: the widget shows them as read before it asked or right after
        var before = forecast()
        ForecastWidget().onUpdate(app, manager, intArrayOf(id))
        // A slot still reading "-" counts as not yet filled by the broadcast reply.
        waitUntil("the hourly slots") { shown().texts(slots).none { it == "-" } }
        // The five labels, then the five temperatures, must match hours from one of the two reads.
        // For example, 21.5 becomes "22 °C", since Math.round rounds halves up.
        assertTrue(shown().texts(slots + slotTemperatures) in listOf(hours(before), hours(forecast())))
        // Hourly mode hides the night row.
        assertEquals(View.GONE, shown().findViewById<View>(R.id.txtDataNight_1).visibility)

        val settings = Robolectric.buildActivity(ForecastWidgetSettings::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        settings.findViewById<RadioButton>(R.id.day_forecast_radioButton).isChecked = true
        // Reads the forecast again right before OK sets off the daily update.
        before = forecast()
        settings.findViewById<Button>(R.id.ok_button).performClick()
        assertTrue(settings.isFinishing)
        assertEquals(false, HelperMethods.loadActWeatherWidgetSettings(app, id.toString()).showDetails)

        val hourLabels = shown().texts(slots)
        // The daily texts arrive later, so the wait lasts until the labels differ from the hourly
        // ones.
        waitUntil("the daily slots") { shown().texts(slots) != hourLabels }
        // days keeps only entries at 12:00 UTC. For example, entries at 11:00, 12:00 and 13:00 UTC
        // leave just the 12:00 one for the first slot.
        assertTrue(shown().texts(slots) in listOf(days(before), days(forecast())))
        // Daily mode shows the night row.
        assertEquals(View.VISIBLE, shown().findViewById<View>(R.id.txtDataNight_1).visibility)
    }

    @Test
    fun aStoredForecastWithoutAMinimumGoesThroughAParcel() {
        val parcel = Parcel.obtain()
        ForecastWeatherWidgets(1, 7, 48.1, 17.1, null, 21.5, Date(1_700_000_000_000), "jasno").writeToParcel(parcel, 0)
        // Rewinding to position 0 lets createFromParcel read from the start what writeToParcel
        // just wrote.
        parcel.setDataPosition(0)
        val read = ForecastWeatherWidgets.createFromParcel(parcel)
        // The null minimum must come back as null, next to the unchanged maximum and state.
        assertEquals(listOf(null, 21.5, "jasno"), listOf(read.temperatureMin, read.temperatureMax, read.weatherState))
    }

    @Test
    fun settingsClosedBeforeTheFirstFixNoLongerListenToTheGps() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Permission and an enabled GPS provider come first, so the screen can register for
        // updates as it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        id = shadowOf(manager).createWidget(ForecastWidget::class.java, R.layout.forecast_widget_4_2)
        val settings = Robolectric.buildActivity(ForecastWidgetSettings::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup()

        // the widget follows the GPS (the default), so its settings screen asks for a fix as it opens, and again at a tap on
        // the location icon; none comes before it is closed
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
        // A tap on the location icon asks for a fix again, which may add another listener that
        // must also go.
        settings.get().findViewById<View>(R.id.current_loc_iv).performClick()
        settings.pause().stop().destroy()
        // After destroy, with no fix ever delivered, no GPS listener may remain.
        assertEquals(emptyList<Any>(), shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER))
    }
}
