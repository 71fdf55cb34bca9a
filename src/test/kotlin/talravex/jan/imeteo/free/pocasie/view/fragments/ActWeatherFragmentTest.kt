package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventNavItemClicked
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.repository.SettingsRepository
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.testing.offMain
import talravex.jan.imeteo.free.pocasie.testing.openSection
import talravex.jan.imeteo.free.pocasie.testing.waitUntil
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain

@RunWith(RobolectricTestRunner::class)
class ActWeatherFragmentTest {

    // the overview, ActMain's first section, loads its header picture through Picasso
    @Before
    fun picasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    // The database outlives a test (DatabaseImpl keeps one instance); start each with no rows.
    @Before
    fun emptyDatabase() = offMain { DatabaseImpl.getInstance(RuntimeEnvironment.getApplication()).clearAllTables() }

    /**
     * JUnit makes a new instance per test, so each test gets its own controller; setup runs inside
     * the test.
     */
    private val controller = Robolectric.buildActivity(ActMain::class.java)

    // Stopped, the activity leaves the EventBus, whose default instance all tests share.
    @After
    fun close() { controller.pause().stop().destroy() }

    /** The rows the list shows, laid out in full: (city, temperature) or (header, null). */
    private fun rows(list: RecyclerView): List<Pair<String, String?>> {
        // 40,000 px of height lets all 12 stations plus their headers be laid out as children at
        // once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(40_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 40_000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            val header = row.findViewById<TextView>(R.id.header_id)
            // Only header rows hold R.id.header_id, so a null lookup marks a station row.
            if (header != null) header.text.toString() to null
            else row.findViewById<TextView>(R.id.city_tv).text.toString() to row.findViewById<TextView>(R.id.temperature_tv).text.toString()
        }
    }

    /**
     * "-3.5 °C" becomes -3.5.
     */
    private fun temperature(text: String) = text.removeSuffix(" °C").toFloat()

    @Test
    fun stationsShowTheStandInsWeatherSortedAndGroupedAndOpenTheirDetail() {
        // the condition words, as the splash stores them
        val app = RuntimeEnvironment.getApplication()
        val localization = JSONObject(app.assets.open("weather_localization.json").reader().readText())
            .getJSONArray("weather_localization_data")
        // The condition words are stored before ActMain starts, and the wait checks their count
        // against the JSON's length.
        SettingsRepository(app).loadLocalizationData()
        waitUntil("the condition words") { offMain { DatabaseImpl.getInstance(app).settingsDao().actWeatherLocalizationData.size } == localization.length() }
        val main = controller.setup().get()
        // the user is in Žilina, so the default order (by distance) starts there
        main.userLocation.latitude = 49.2231
        main.userLocation.longitude = 18.7394
        main.onNavItemClicked(EventNavItemClicked(3, 16))
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.findViewById<RecyclerView>(R.id.act_weather_recycler_view)
        // The list is ready once all 12 stations are in the adapter.
        waitUntil("the stations") { list.adapter?.itemCount == 12 }

        val byDistance = rows(list)
        assertEquals("Žilina", byDistance.first().first)
        // The same feed the screen reads is fetched, so the expected temperature follows the feed.
        // The 0.5 tolerance allows for the shown value being rounded.
        val xml = RetrofitClient.apiService.getActWeatherForCity("zilina").execute().body()!!.string()
        val observation = JSONObject(XmlToJson.Builder(xml).build().toString())
            .getJSONObject("response").getJSONObject("current_observation")
        assertEquals(observation.getDouble("temp_c"), temperature(byDistance.first().second!!).toDouble(), 0.5)
        // the feed's condition phrase is shown in its Slovak words from weather_localization.json
        val local = (0 until localization.length()).map { localization.getJSONObject(it) }
            .last { it.getString("weather") == observation.getString("weather") }.getString("weather_local")
        assertEquals(local, list.getChildAt(0).findViewById<TextView>(R.id.weather_tv).text.toString())

        // the sort action of the toolbar offers the orders; "by temperature" puts the warmest first
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_sort))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 4 of the sort dialog is "by temperature"; position 0 is "by region and name".
        dialog.listView.performItemClick(null, 4, 4)
        val byTemperature = rows(list)
        // Re-sorting changes only the order, never which stations are shown.
        assertEquals(byDistance.map { it.first }.toSet(), byTemperature.map { it.first }.toSet())
        assertEquals(byTemperature.map { temperature(it.second!!) }.sortedDescending(), byTemperature.map { temperature(it.second!!) })

        // "by region and name": three headers, each followed by its stations in name order
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_sort))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val grouped = rows(list)
        assertEquals(listOf("Západné Slovensko", "Stredné Slovensko", "Východné Slovensko"), grouped.filter { it.second == null }.map { it.first })
        // Rows 1 to 4 are the stations under the first header, in name order.
        assertEquals(listOf("Bratislava", "Nitra", "Trenčín", "Trnava"), grouped.subList(1, 5).map { it.first })

        // a tap on a station shows its detail
        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val detail = main.supportFragmentManager.findFragmentById(R.id.mainContent)
        assertTrue(detail is ActWeatherDetailFragment)
        // The detail must show the same temperature text as the tapped row.
        assertEquals(grouped[1].second, detail!!.requireView().findViewById<TextView>(R.id.weather_detail_temp).text.toString())
    }

    @Test
    fun conditionWordsThatArriveAfterTheStationsStillFillTheirRows() {
        val main = controller.setup().get()
        // The database was emptied, so no condition words exist when the stations arrive.
        openSection(3)
        val list = main.findViewById<RecyclerView>(R.id.act_weather_recycler_view)
        waitUntil("the stations") { list.adapter?.itemCount == 12 }
        rows(list)
        // Before the words exist, the condition field stays empty.
        assertEquals("", list.getChildAt(0).findViewById<TextView>(R.id.weather_tv).text.toString())

        // the condition words are stored only now
        SettingsRepository(RuntimeEnvironment.getApplication()).loadLocalizationData()
        // rows(list) lays the list out again on each check, so a rebound row becomes visible.
        waitUntil("the condition words in the first row") { rows(list); list.getChildAt(0).findViewById<TextView>(R.id.weather_tv).text.isNotEmpty() }
    }
}
