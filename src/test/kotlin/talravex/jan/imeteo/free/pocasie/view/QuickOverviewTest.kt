/*
 * Starts ActMain under Robolectric with a main location stored in the settings table, then checks
 * that the overview section shows what the server's data predicts. Each test first computes its
 * expected values from the same feeds and data file the server reads, then stores the location and
 * starts the activity through openOverview. It then polls the views with assertShows until they
 * match or 20 seconds pass. setUp moves the default zone to Europe/Bratislava, and tearDown closes
 * the activity, clears the settings and restores the zone, so no test sees another's location.
 */
package talravex.jan.imeteo.free.pocasie.view

import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.squareup.picasso.PicassoProvider
import org.json.JSONObject
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.mooncalculations.methods.MoonPhaseCalculator
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationDirectionUtil
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.testing.ShadowRetrofitPlatform
import talravex.jan.imeteo.free.pocasie.testing.offMain
import talravex.jan.imeteo.free.pocasie.testing.waitFor
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.view.fragments.QuickOverviewFragment
import java.io.File
import java.net.URL
import java.time.Instant
import java.util.Calendar
import java.util.TimeZone

/**
 * The shadow makes Retrofit deliver callbacks on the main looper, where view models may set
 * LiveData. instrumentedPackages lets Robolectric swap code inside retrofit2 at all.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
class QuickOverviewTest {

    // the stand-in server keeps its dates in the machine's zone; the phone is in Slovakia
    private val machineZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // From here on, Calendar.getInstance() in both the test and the app yields Slovak local
        // time, so day grouping and sunrise dates agree.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Bratislava"))
        // Picasso.get() takes its context from this provider, which the test has to register by
        // hand.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /**
     * Stays null until openOverview runs, so the safe call in tearDown does nothing for a test
     * that never opened a screen.
     */
    private var activity: ActivityController<ActMain>? = null

    @After
    fun tearDown() {
        // a screen left open would go on following the saved place in the next test
        activity?.pause()?.stop()?.destroy()
        // Runs on its own thread, because Room refuses queries on the main thread, where the tests
        // run.
        offMain { DatabaseImpl.getInstance(RuntimeEnvironment.getApplication()).settingsDao().deleteAll() }
        TimeZone.setDefault(machineZone)
    }

    /**
     * Unlike a plain assertEquals, this idles the main looper and sleeps 100 ms between reads so
     * that asynchronous loads can land. The final assertEquals then reports both values if the 20
     * seconds run out.
     */
    private fun <T> assertShows(expected: T, actual: () -> T) {
        val until = System.currentTimeMillis() + 20_000
        while (actual() != expected && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertEquals(expected, actual())
    }

    /** The main location saved as onboarding does, then ActMain opens on its default section. */
    private fun openOverview(place: Settings): QuickOverviewFragment {
        // Deleting before inserting leaves the given place as the only settings row.
        offMain { DatabaseImpl.getInstance(RuntimeEnvironment.getApplication()).settingsDao().run { deleteAll(); insert(place) } }
        // setup() takes the activity through create, start, resume and visible. The controller is
        // kept so that tearDown can close it.
        val main = Robolectric.buildActivity(ActMain::class.java).setup().also { activity = it }.get()
        // The safe cast yields null, and so another wait, while mainContent is empty or holds a
        // different fragment.
        return waitFor("overview") { main.supportFragmentManager.findFragmentById(R.id.mainContent) as? QuickOverviewFragment }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads only the rows currently attached as children, not every adapter item.
     */
    private fun RecyclerView.rows(id: Int) = (0 until childCount).map { getChildAt(it).text(id) }

    @Test
    fun overviewShowsTheForecastSunMoonNameDayAndWarningsOfTheMainLocation() {
        val start = System.currentTimeMillis()
        // what the stand-in's met.no forecast says for the place (the app asks with 4 decimals)
        val series = offMain { JSONObject(URL("https://api.met.no/weatherapi/locationforecast/2.0/complete?lat=48.8043&lon=19.6363&altitude=492").readText()) }
            .getJSONObject("properties").getJSONArray("timeseries").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        // Entry times are ISO-8601 instants, converted here to epoch milliseconds.
        fun time(entry: JSONObject) = Instant.parse(entry.getString("time")).toEpochMilli()
        // The expected current temperature comes from the first entry after the test started that
        // carries a next_1_hours block.
        val nextHour = series.first { time(it) > start && it.getJSONObject("data").has("next_1_hours") }
        // Math.round rounds halves upward, so 7.5 shows as "8 °C" and -2.5 as "-2 °C".
        val temperature = "${Math.round(nextHour.getJSONObject("data").getJSONObject("instant").getJSONObject("details").getDouble("air_temperature"))} °C"
        // a day: the highest and lowest of its 6-hour periods from 0, 6, 12 and 18 GMT, shown while its noon is ahead
        val days = series.filter { time(it) % 21_600_000 == 0L && it.getJSONObject("data").has("next_6_hours") }
            .groupBy { Calendar.getInstance().apply { timeInMillis = time(it) }.get(Calendar.DAY_OF_MONTH) }.values
            .filter { day -> day.any { time(it) % 86_400_000 == 43_200_000L && time(it) > start } }
            .map { day -> day.map { it.getJSONObject("data").getJSONObject("next_6_hours").getJSONObject("details") } }
        // today's sunrise and sunset in Slovak time, tomorrow's once the sun has set
        val sun = SunriseSunsetCalculator(com.luckycatlabs.sunrisesunset.dto.Location(48.80431, 19.63631), "Europe/Bratislava")
        // After today's official sunset the expected times come from the next day. At 21:00, for
        // example, the overview must show the following sunrise.
        val day = Calendar.getInstance().apply { if (after(sun.getOfficialSunsetCalendarForDate(Calendar.getInstance()))) add(Calendar.DATE, 1) }
        // the name day and the district's warnings from the stand-in's data
        val data = JSONObject(File("stubs/server/data.json").readText())
        // Today's date is taken in machineZone, so it picks the same day the server uses.
        val today = Calendar.getInstance(machineZone)
        // namedays_sk is keyed by two-digit month, and each array puts day 1 at index 0. For 5
        // March the code reads key "03" at index 4.
        val name = data.getJSONObject("namedays_sk").getJSONArray("%02d".format(today.get(Calendar.MONTH) + 1)).getString(today.get(Calendar.DAY_OF_MONTH) - 1)
        val warnings = data.getJSONArray("warnings").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.filter { w ->
            val months = w.getJSONArray("months").let { m -> (0 until m.length()).map { m.getInt(it) } }
            // A warning counts if its areas contain exactly the string "Brezno" and it lists
            // either no months or the current one.
            w.getJSONArray("areas").toString().contains("\"Brezno\"") && (months.isEmpty() || today.get(Calendar.MONTH) + 1 in months)
        }.map { it.getString("desc") }

        // The coordinates, rounded to 4 decimals, give the 48.8043, 19.6363 and altitude 492
        // queried above, so both sides read the same forecast.
        val fragment = openOverview(Settings(false, false, "Brezno", "Brezno", "16", 48.80431, 19.63631, 492.0, false, true, false, true))
        val view = fragment.requireView()
        // the forecast rows are stored one by one, so the lists fill in over a moment
        assertShows(temperature) { view.text(R.id.frg_quick_overview_temperature_tv) }
        // The first hourly row must show the same temperature as the header.
        assertShows(temperature) { view.findViewById<RecyclerView>(R.id.frg_quick_overview_hourly_rv).rows(R.id.txtData).firstOrNull() }
        val daily = view.findViewById<RecyclerView>(R.id.frg_quick_overview_daily_rv)
        // Each daily row shows the highest air_temperature_max of its periods, rounded. The rows
        // follow the order of the grouping by day of month.
        assertShows(days.map { d -> "${Math.round(d.maxOf { it.getDouble("air_temperature_max") })} °C" }) { daily.rows(R.id.txtDataDay) }
        // The night column shows the lowest air_temperature_min of the same periods.
        assertShows(days.map { d -> "${Math.round(d.minOf { it.getDouble("air_temperature_min") })} °C" }) { daily.rows(R.id.txtDataNight) }
        // The calculator formats the official times as hours and minutes in the zone it was given.
        assertShows(listOf(sun.getOfficialSunriseForDate(day), sun.getOfficialSunsetForDate(day))) {
            listOf(view.text(R.id.frg_quick_overview_sunset_sunrise_textview), view.text(R.id.frg_quick_overview_sunset_sunset_textview))
        }
        // The moon text is compared with the string resource the calculator picks for now.
        assertShows(fragment.getString(MoonPhaseCalculator().update(Calendar.getInstance()).textId)) { view.text(R.id.frg_quick_overview_moon_text) }
        assertShows("Meniny: $name") { view.text(R.id.frg_quick_overview_names_text) }
        // Compared as an ordered list, so the warnings must appear in the data file's order.
        assertShows(warnings) { view.findViewById<RecyclerView>(R.id.frg_quick_overview_warnings_rv).rows(R.id.frg_quick_overview_warning_title) }
    }

    @Test
    fun nearestStrikeIsShownByDirectionAndDistanceAndTheMapAsksForPremium() {
        // a GPS position 30 km from the stand-in's newest strike, toward the middle of Slovakia
        val newest = offMain { JSONObject(URL("http://weatherdata.example/APPLICATION_DATA/Lightning/data.json").readText()) }
            .getJSONArray("response").getJSONObject(0).getJSONObject("loc")
        // 0.27 degrees of latitude is about 30 km at roughly 111 km per degree. The shift goes
        // south when the strike lies north of 48.7, and north otherwise.
        val lat = newest.getDouble("lat").let { if (it > 48.7) it - 0.27 else it + 0.27 }
        // The longitude equals the strike's, so the strike lies due north or due south of the
        // position.
        val fragment = openOverview(Settings(false, false, "Poloha GPS", "Banská Bystrica", "", lat, newest.getDouble("long"), 400.0, false, true, false, true))
        val card = fragment.requireView().findViewById<View>(R.id.include_lightning)
        // An empty text means the strikes are not loaded yet, so the wait goes on.
        val text = waitFor("nearest strike") { card.text(R.id.frg_quick_overview_lightning_text).takeIf { it.isNotEmpty() } }

        val me = Location("test").apply { latitude = lat; longitude = newest.getDouble("long") }
        // Recomputes the nearest strike from the same LiveData the fragment reads, using
        // Location.distanceTo in metres.
        val nearest = fragment.lightningViewModel.allLightningResponse.value!!.lightning
            .map { Location("strike").apply { latitude = it.loc.lat; longitude = it.loc.long } }.minByOrNull { me.distanceTo(it) }!!
        val direction = LocationDirectionUtil.getDirection(LatLng(me.latitude, me.longitude), LatLng(nearest.latitude, nearest.longitude))
        // Metres are divided by 1000 and rounded, so 29960 m gives "30 km". The bearing is then
        // mapped to the short wind-direction name.
        assertEquals("${Math.round(me.distanceTo(nearest) / 1000)} km, smer ${HelperMethods.getWindShortName(direction)}", text)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.arrow_imageview).visibility)

        // the app is not paid for: a tap on the lightning map offers premium instead
        card.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The newest dialog must be showing and must contain the premium button.
        assertTrue(ShadowDialog.getLatestDialog().run { isShowing && findViewById<View>(R.id.get_premium_btn) != null })
    }
}
