package talravex.jan.imeteo.free.pocasie.widgets

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import java.net.URL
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
import org.robolectric.shadows.ShadowToast
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.FeelTemperatureCalculator
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.testing.waitUntil
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter

/**
 * The current-weather widgets (4x2 ActWeatherWidget, 1x1 ActWeatherWidget11) with their settings screens, against the
 * stand-in server: a place within 20 km of a station shows the station's reading (E1), a place farther away the
 * met.no forecast's first hour (E3).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActWeatherWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)

    /**
     * A 4x2 widget placed on the home screen and configured in its settings screen for [city], picked from the list;
     * the screen draws the widget with the stand-in's [reading] for the place.
     */
    private fun configuredWidget(city: String, reading: () -> Double): Int {
        val id = shadowOf(manager).createWidget(ActWeatherWidget::class.java, R.layout.act_weather_widget)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 350)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 140)
        })
        val settings = Robolectric.buildActivity(ActWeatherWidgetSettings::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        val place = settings.findViewById<AutoCompleteTextView>(R.id.location_autocomp_tv)
        // More than 2000 entries means the whole place list has loaded, not part of it.
        waitUntil("the place list") { (place.adapter?.count ?: 0) > 2000 }
        val list = ListView(settings).apply { adapter = place.adapter }
        // This is the position in the unfiltered list, which is the list the listener gets.
        val position = (0 until list.count).first { (place.adapter as AutocompleteArrayAdapter).getItem(it)!!.city == city }
        place.onItemClickListener.onItemClick(list, list, position, 0)
        // Read just before OK, since the values move with the clock.
        val before = reading()
        settings.findViewById<Button>(R.id.ok_button).performClick()

        assertTrue(settings.isFinishing)
        // A widget settings screen must return RESULT_OK for the launcher to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals(city, HelperMethods.loadActWeatherWidgetSettings(app, id.toString()).cityName)
        assertShowsReading(before, reading) { shadowOf(manager).getViewFor(id).temperature() }
        return id
    }

    private fun View.temperature() = findViewById<TextView>(R.id.temperature_text_view).text.toString()

    /**
     * Waits until [shown] holds a temperature and checks that it is the stand-in's [reading], rounded as the widget
     * shows it, as read [before] the widget asked or right after it showed (the stand-in's values move with the clock).
     */
    private fun assertShowsReading(before: Double, reading: () -> Double, shown: () -> String?) {
        waitUntil("a temperature") { shown()?.matches(Regex("-?[0-9]+ °C")) == true }
        // Either rounded value passes, e.g. 12.4 before and 12.6 after accept "12 °C" or "13 °C".
        assertTrue(shown() in listOf(before, reading()).map { "${Math.round(it)} °C" })
    }

    private fun stationReading(): Double {
        val xml = URL("https://www.stations.example/xml/current-weather/bratislava").readText()
        // The first temp_c element holds the reading, which may be negative or fractional.
        return Regex("<temp_c>([-0-9.]+)</temp_c>").find(xml)!!.groupValues[1].toDouble()
    }

    // Detva (48.56082, 19.41954, 414 m) as the widget asks for it: the first hour of the point forecast
    private fun forecastReading() =
        JSONObject(URL("https://api.met.no/weatherapi/locationforecast/2.0/complete?lat=48.5608&lon=19.4195&altitude=414").readText())
            .getJSONObject("properties").getJSONArray("timeseries").getJSONObject(0)
            .getJSONObject("data").getJSONObject("instant").getJSONObject("details").getDouble("air_temperature")

    @Test
    fun placeNearAStationShowsTheStationsTemperature() {
        // the settings screen draws the widget when it closes ...
        val id = configuredWidget("Bratislava", ::stationReading)
        // ... and the provider draws it again on each update
        val provider = ActWeatherWidget()
        val before = stationReading()
        provider.onUpdate(app, manager, intArrayOf(id))
        assertShowsReading(before, ::stationReading) { provider.views[id]?.apply(app, null)?.temperature() }
        assertEquals("Bratislava", provider.views[id]!!.apply(app, null).findViewById<TextView>(R.id.location_text_view).text)
        // it comes back every 15 minutes, the first interval of the settings, and its clock every 10 seconds
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        fun alarm(action: String) = alarms.single { shadowOf(it.operation).savedIntent.action == action }
        // 15 × 60 × 1000 = 900 000 ms.
        assertEquals(15 * 60 * 1000L, alarm(AppWidgetManager.ACTION_APPWIDGET_UPDATE).interval)
        // An interval of 0 makes the clock alarm one-shot, not repeating.
        assertEquals(0L, alarm("widget_update_time_action").interval)
    }

    @Test
    fun placeFartherThan20kmFromAnyStationShowsTheForecastsFirstHour() {
        // the nearest stations are 28 km from Detva
        val id = configuredWidget("Detva", ::forecastReading)
        val provider = ActWeatherWidget()
        val before = forecastReading()
        provider.onUpdate(app, manager, intArrayOf(id))
        assertShowsReading(before, ::forecastReading) { provider.views[id]?.apply(app, null)?.temperature() }
    }

    @Test
    fun oneByOneSettingsCloseForAUserWhoIsNotPremium() {
        val id = shadowOf(manager).createWidget(ActWeatherWidget11::class.java, R.layout.act_weather_widget_1_1)
        val intent = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)

        val free = Robolectric.buildActivity(ActWeatherWidget11Settings::class.java, intent).setup().get()
        assertTrue(free.isFinishing)
        // A cancelled result makes the launcher drop the widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(free).resultCode)
        assertEquals(app.getString(R.string.widget_only_for_premium_user), ShadowToast.getTextOfLatestToast())

        // Set through the finished activity. The next launch, with the same widget id, reads it.
        HelperMethods.setPremium(true, free)
        val premium = Robolectric.buildActivity(ActWeatherWidget11Settings::class.java, intent).setup().get()
        assertEquals(false, premium.isFinishing)
    }

    // the widgets show the feel temperature next to the air's; in calm air below 15 °C it is the air's, not warmer
    @Test
    fun feelTemperatureInCalmColdAirIsTheAirTemperature() {
        // Air 0 °C in calm air, and a delta of 0.0 demands an exact match.
        assertEquals(0.0, FeelTemperatureCalculator(0.0).calculateFeelTemperature(null, 0.0), 0.0)
    }
}
