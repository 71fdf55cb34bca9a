package talravex.jan.imeteo.free.pocasie.widgets

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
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
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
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

    private fun waitUntil(what: String, check: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    /** A 4x2 widget placed on the home screen and configured in its settings screen for [city], picked from the list. */
    private fun configuredWidget(city: String): Int {
        val id = shadowOf(manager).createWidget(ActWeatherWidget::class.java, R.layout.act_weather_widget)
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 350)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 140)
        })
        val settings = Robolectric.buildActivity(ActWeatherWidgetSettings::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        val place = settings.findViewById<AutoCompleteTextView>(R.id.location_autocomp_tv)
        waitUntil("the place list") { (place.adapter?.count ?: 0) > 2000 }
        val list = ListView(settings).apply { adapter = place.adapter }
        val position = (0 until list.count).first { (place.adapter as AutocompleteArrayAdapter).getItem(it)!!.city == city }
        place.onItemClickListener.onItemClick(list, list, position, 0)
        settings.findViewById<Button>(R.id.ok_button).performClick()

        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals(city, HelperMethods.loadActWeatherWidgetSettings(app, id.toString()).cityName)
        return id
    }

    private fun View.temperature() = findViewById<TextView>(R.id.temperature_text_view).text.toString()

    /** What the stand-in answers now, as the widget rounds it; read twice so a change of the 10-minute slot can't fail the test. */
    private fun shown(read: () -> Double) = setOf(read(), read()).map { "${Math.round(it)} °C" }

    @Test
    fun placeNearAStationShowsTheStationsTemperature() {
        val id = configuredWidget("Bratislava")
        val expected = shown {
            val xml = URL("https://www.stations.example/xml/current-weather/bratislava").readText()
            Regex("<temp_c>([-0-9.]+)</temp_c>").find(xml)!!.groupValues[1].toDouble()
        }
        // the settings screen draws the widget when it closes ...
        waitUntil("the settings screen's drawing") { shadowOf(manager).getViewFor(id).temperature() in expected }

        // ... and the provider draws it again on each update
        val provider = ActWeatherWidget()
        provider.onUpdate(app, manager, intArrayOf(id))
        waitUntil("the provider's drawing") { provider.views[id]?.apply(app, null)?.temperature() in expected }
        assertEquals("Bratislava", provider.views[id]!!.apply(app, null).findViewById<TextView>(R.id.location_text_view).text)
    }

    @Test
    fun placeFartherThan20kmFromAnyStationShowsTheForecastsFirstHour() {
        // Detva (48.56082, 19.41954, 414 m): the nearest stations are 28 km away
        val id = configuredWidget("Detva")
        val expected = shown {
            val json = URL("https://api.met.no/weatherapi/locationforecast/2.0/complete?lat=48.5608&lon=19.4195&altitude=414").readText()
            JSONObject(json).getJSONObject("properties").getJSONArray("timeseries").getJSONObject(0)
                .getJSONObject("data").getJSONObject("instant").getJSONObject("details").getDouble("air_temperature")
        }
        waitUntil("the settings screen's drawing") { shadowOf(manager).getViewFor(id).temperature() in expected }

        val provider = ActWeatherWidget()
        provider.onUpdate(app, manager, intArrayOf(id))
        waitUntil("the provider's drawing") { provider.views[id]?.apply(app, null)?.temperature() in expected }
    }

    @Test
    fun oneByOneSettingsCloseForAUserWhoIsNotPremium() {
        val id = shadowOf(manager).createWidget(ActWeatherWidget11::class.java, R.layout.act_weather_widget_1_1)
        val intent = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)

        val free = Robolectric.buildActivity(ActWeatherWidget11Settings::class.java, intent).setup().get()
        assertTrue(free.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(free).resultCode)
        assertEquals(app.getString(R.string.widget_only_for_premium_user), ShadowToast.getTextOfLatestToast())

        HelperMethods.setPremium(true, free)
        val premium = Robolectric.buildActivity(ActWeatherWidget11Settings::class.java, intent).setup().get()
        assertEquals(false, premium.isFinishing)
    }
}
