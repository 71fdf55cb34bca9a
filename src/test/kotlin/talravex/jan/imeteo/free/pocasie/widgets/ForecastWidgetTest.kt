package talravex.jan.imeteo.free.pocasie.widgets

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import org.junit.Assert.assertEquals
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

/**
 * The 4x2 forecast widget: the provider asks ForecatWidgetForecastReceiver for the data (E3, then E1 for the current
 * state), which broadcasts it back to the provider; the settings screen switches between hours and days.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForecastWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private val slots = listOf(R.id.txtDay_1, R.id.txtDay_2, R.id.txtDay_3, R.id.txtDay_4, R.id.txtDay_5)
    private val slotTemperatures = listOf(R.id.txtDataDay_1, R.id.txtDataDay_2, R.id.txtDataDay_3, R.id.txtDataDay_4, R.id.txtDataDay_5)

    private fun waitUntil(what: String, check: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun View.texts(ids: List<Int>) = ids.map { findViewById<TextView>(it).text.toString() }

    @Test
    fun fiveSlotsShowTheStandInsHoursThenDaysAfterSwitchingInTheSettings() {
        val id = shadowOf(manager).createWidget(ForecastWidget::class.java, R.layout.forecast_widget_4_2)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 350)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 250)
        })
        // Bratislava (48.14816, 17.10674, 157 m), hourly forecast ("details" on)
        val place = HelperMethods.loadActWeatherWidgetSettings(app, id.toString()).apply {
            lat = "48.14816"; lon = "17.10674"; alt = "157.00"; cityName = "Bratislava"; useGPS = false; showDetails = true
        }
        HelperMethods.saveActWeatherSettings(place, Robolectric.buildActivity(Activity::class.java).get(), id.toString())
        val forecast = JSONObject(URL("https://api.met.no/weatherapi/locationforecast/2.0/complete?lat=48.1482&lon=17.1067&altitude=157").readText())
            .getJSONObject("properties").getJSONArray("timeseries")
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val times = (0 until forecast.length()).map { utc.parse(forecast.getJSONObject(it).getString("time"))!! }

        ForecastWidget().onUpdate(app, manager, intArrayOf(id))
        val hours = times.take(5).map { DateFormat.getTimeInstance(DateFormat.SHORT).format(it) }
        val temperatures = (0 until 5).map {
            val t = forecast.getJSONObject(it).getJSONObject("data").getJSONObject("instant").getJSONObject("details").getDouble("air_temperature")
            "${Math.round(t)} °C"
        }
        waitUntil("the hourly slots") { shadowOf(manager).getViewFor(id).texts(slots) == hours }
        assertEquals(temperatures, shadowOf(manager).getViewFor(id).texts(slotTemperatures))
        assertEquals(View.GONE, shadowOf(manager).getViewFor(id).findViewById<View>(R.id.txtDataNight_1).visibility)

        val settings = Robolectric.buildActivity(ForecastWidgetSettings::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        settings.findViewById<RadioButton>(R.id.day_forecast_radioButton).isChecked = true
        settings.findViewById<Button>(R.id.ok_button).performClick()
        assertTrue(settings.isFinishing)

        // one slot per day, at noon UTC, from the first noon still ahead
        val days = times.filter { Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = it }.get(Calendar.HOUR_OF_DAY) == 12 }
            .take(5).map { HelperMethods.calculateDayToShow(Calendar.getInstance(), Calendar.getInstance().apply { time = it }, app) }
        waitUntil("the daily slots") { shadowOf(manager).getViewFor(id).texts(slots) == days }
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(id).findViewById<View>(R.id.txtDataNight_1).visibility)
    }
}
