/*
 * Tests the regional weather section of ActMain and the screens it opens. It covers searching a
 * place from the list or the web, the LocationWeather forecast with its hour rows and detail
 * pager, and the colouring of an hour's temperature. It also covers the user's saved places, and
 * how LocationForecastRepository behaves when every forecast request gets HTTP 429. Expected
 * forecasts and altitudes are fetched through the same RetrofitClient services the app uses, then
 * compared with what the screens show. Each test starts from four seeded places with Picasso's
 * provider registered, records its controllers for close, and lays views out at 1080 by 20,000 px
 * so list rows exist.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventNavItemClicked
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.repository.LocationForecastRepository
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.testing.ShadowRetrofitPlatform
import talravex.jan.imeteo.free.pocasie.testing.offMain
import talravex.jan.imeteo.free.pocasie.testing.waitUntil
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.view.activities.LocationWeather
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
class RegioWeatherFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = DatabaseImpl.getInstance(app)

    /**
     * Every place shares the region "kraj", and county is "okres " plus the city.
     */
    private fun place(id: String, city: String, lat: String, lon: String, alt: String) = Sheet1().apply {
        idString = id; this.city = city; county = "okres $city"; region = "kraj"; this.lat = lat; this.lon = lon; this.alt = alt
    }

    // the overview, ActMain's first section, loads its header picture through Picasso
    @Before
    fun picasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    // The places the splash screen seeds from localization.json; the database outlives a test.
    @Before
    fun placeList() = offMain {
        // Runs off the main thread, where Room allows queries; clearing first removes saved places
        // and forecasts from earlier tests.
        db.clearAllTables()
        // Each term the tests type ("bystrica", "kosice", "zilina", "bratislava") matches exactly
        // one of these four, while "vied" matches none.
        listOf(place("508438", "Banská Bystrica", "48.7363", "19.1462", "362"), place("598682", "Košice", "48.7164", "21.2611", "208"),
            place("557200", "Žilina", "49.2231", "18.7394", "342"), place("529346", "Bratislava", "48.1486", "17.1077", "140"))
            .forEach { db.autocompleteDataDao().insert(it) }
    }

    private val started = ArrayList<ActivityController<*>>()

    // Stopped, the activities leave the EventBus, whose default instance all tests share.
    @After
    fun close() = started.forEach { it.pause().stop().destroy() }

    /**
     * The controller is recorded before setup(), so close tears it down even when setup throws.
     */
    private fun <T : android.app.Activity> start(controller: ActivityController<T>) = controller.also { started.add(it) }.setup().get()

    private fun layOut(view: View) {
        // Exact specs force this size whatever the layout params say, and the 20,000 px height
        // leaves room for every row to exist as a child.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 20_000)
    }

    private fun openPlaces(): Pair<ActMain, Fragment> {
        val main = start(Robolectric.buildActivity(ActMain::class.java))
        // Goes through the same handler a navigation item click reaches.
        main.onNavItemClicked(EventNavItemClicked(4, 16))
        // Idling commits the fragment transaction before the fragment is read from
        // R.id.mainContent.
        shadowOf(Looper.getMainLooper()).idle()
        return main to main.supportFragmentManager.findFragmentById(R.id.mainContent)!!
    }

    /** Types into a place search and picks the single suggestion left. */
    private fun pick(search: AutoCompleteTextView, text: String) {
        waitUntil("the place list") { search.adapter != null }
        val adapter = search.adapter as AutocompleteArrayAdapter
        adapter.filter.filter(text)
        waitUntil("the suggestion for $text") { adapter.count == 1 }
        // Position 0 is the one suggestion left, and the row view is passed as null.
        search.onItemClickListener.onItemClick(ListView(search.context).apply { this.adapter = adapter }, null, 0, 0)
    }

    /**
     * In the place lists R.id.day holds the place name, which is what this returns.
     */
    private fun cities(list: RecyclerView): List<String> {
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.day).text.toString() }
    }

    @Test
    fun searchedPlaceOpensItsForecastWithTheStandInsHours() {
        val (main, places) = openPlaces()
        // "bystrica" must match "Banská Bystrica" despite the case.
        pick(places.requireView().findViewById(R.id.location_autocomp_tv), "bystrica")

        // Picking a place starts LocationWeather from ActMain, and the test builds that screen
        // from the recorded intent.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LocationWeather::class.java.name, intent.component!!.className)
        val forecast = start(Robolectric.buildActivity(LocationWeather::class.java, intent))
        assertEquals("Banská Bystrica", forecast.supportActionBar!!.title)

        // the hours tab lists the stand-in's hours for the place, grouped by day
        val day = SimpleDateFormat("dd. MM. yyy", Locale.getDefault())
        val hour = SimpleDateFormat("HH:mm", Locale.getDefault())
        // The same request the screen makes for Banská Bystrica, run synchronously so the expected
        // hours come from the same served data.
        val standIn = RetrofitClient.getWeatherService().getForecastDataForLocationNew(48.7363, 19.1462, 362).execute().body()!!
        val expected = standIn.properties.getHoursForecast(standIn.geometry)
            .associate { day.format(it.forDate) + " " + hour.format(it.forDate) to "${it.currentTemperature!!.roundToInt()} °C" }
        var rows = listOf<View>()
        // The hours page appears asynchronously. Each poll lays out the window and finds the child
        // fragment whose "hour" argument is true. It then lays out that fragment's list and keeps
        // only rows with R.id.date, which drops the day headers.
        waitUntil("the hours") {
            layOut(forecast.window.decorView)
            val hours = forecast.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .firstOrNull { it.requireArguments().getBoolean("hour") }?.view?.findViewById<RecyclerView>(R.id.location_weather_list)
            if (hours != null) layOut(hours)
            rows = (0 until (hours?.childCount ?: 0)).map { hours!!.getChildAt(it) }.filter { it.findViewById<View>(R.id.date) != null }
            // Twelve rows are enough to compare, and more may follow.
            rows.size >= 12
        }
        val temperatures = rows.map { it.findViewById<TextView>(R.id.temperature).text.toString() }
        rows.map { it.findViewById<TextView>(R.id.date).text.toString() + " " + it.findViewById<TextView>(R.id.day).text }
            .forEachIndexed { i, time -> assertEquals(time, expected[time], temperatures[i]) }

        // a tap on an hour pages through the hours' details, starting at that hour
        rows[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        layOut(forecast.window.decorView)
        // The tap adds ForecastDetailViewPager as the activity's newest fragment.
        val pager = forecast.supportFragmentManager.fragments.last()
        assertTrue(pager is ForecastDetailViewPager)
        // The resumed page is the one shown, which must be the tapped hour, so its temperature
        // equals the first row's.
        val page = pager.childFragmentManager.fragments.first { it.isResumed && it is LocationForecastDetailFragment }
        assertEquals(temperatures[0], page.requireView().findViewById<TextView>(R.id.weather_detail_temp).text.toString())
    }

    @Test
    fun freezingHoursAreColouredApartFromWarmOnes() {
        // A plain Activity is enough to inflate and bind a section outside any screen.
        val activity = start(Robolectric.buildActivity(Activity::class.java))
        val colours = listOf(-3.0, 10.0).map { temperature ->
            val hour = Forecast().apply { currentTemperature = temperature }
            // One section holding a single hour; binding position 0 puts that hour into the
            // inflated row.
            val section = HeaderRecyclerViewSection(Sheet1(), listOf(), activity, Type.HOUR, "pondelok", listOf(hour))
            val holder = section.getItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.location_item_layout, null))
            section.onBindItemViewHolder(holder, 0)
            holder.itemView.findViewById<TextView>(R.id.temperature).currentTextColor
        }
        // -3.0 must take temp_bright_blue and 10.0 rychlyprehlad_day; the threshold between them
        // is not pinned here.
        assertEquals(listOf(R.color.temp_bright_blue, R.color.rychlyprehlad_day).map { activity.getColor(it) }, colours)
    }

    @Test
    fun foreignPlaceFromTheWebSearchGetsItsAltitudeAndBecomesARecentSearch() {
        val (main, places) = openPlaces()
        // "vied" matches none of the four stored places, so the suggestion has to come from the
        // web search.
        pick(places.requireView().findViewById(R.id.location_autocomp_tv), "vied")
        // peek leaves the intent for the next line to take.
        waitUntil("the forecast screen") { shadowOf(main).peekNextStartedActivity() != null }

        val city = shadowOf(main).nextStartedActivity.getParcelableExtra<Sheet1>("city")!!
        assertEquals("Viedeň", city.city)
        // A place from the web comes with an empty county.
        assertEquals("", city.county)
        val altitude = RetrofitClient.getAltitudeService.getLocationAlt(city.lat!!.toDouble(), city.lon!!.toDouble()).execute().body()
        // The stored altitude must be the service's value turned into a string.
        assertEquals(altitude.toString(), city.alt)
        val recent = places.requireView().findViewById<RecyclerView>(R.id.regio_weather_searched_recycler_view)
        // The web pick is also added to the recent searches list.
        waitUntil("the recent search") { recent.adapter!!.itemCount == 1 }
        assertEquals(listOf("Viedeň"), cities(recent))
    }

    @Test
    fun upToThreeOwnPlacesAreKeptAcrossARestartAndASwipeRemovesOneUntilUndone() {
        val (main, places) = openPlaces()
        for (city in listOf("kosice", "zilina", "bratislava")) {
            // Each tap opens the "setLocation" dialog, and idling commits it before it is looked
            // up by tag.
            places.requireView().findViewById<View>(R.id.add_locations_lin_lay).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = main.supportFragmentManager.findFragmentByTag("setLocation")!!
            pick(dialog.requireView().findViewById(R.id.location_autocomp_tv), city)
        }
        val saved = places.requireView().findViewById<RecyclerView>(R.id.regio_weather_saved_recycler_view)
        waitUntil("three own places") { saved.adapter!!.itemCount == 3 }

        // a fourth is refused
        places.requireView().findViewById<View>(R.id.add_locations_lin_lay).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.location_max_count), ShadowToast.getTextOfLatestToast())
        assertNull(main.supportFragmentManager.findFragmentByTag("setLocation"))

        // after a restart the places are still there, in the order of their ids
        val (again, placesAgain) = openPlaces()
        val list = placesAgain.requireView().findViewById<RecyclerView>(R.id.regio_weather_saved_recycler_view)
        waitUntil("the own places after the restart") { list.adapter!!.itemCount == 3 }
        // They were added as Košice, Žilina, Bratislava but are listed by id: 529346 < 557200 <
        // 598682.
        assertEquals(listOf("Bratislava", "Žilina", "Košice"), cities(list))
        // each shows the coming hour's temperature from the stand-in's forecast for it
        val standIn = RetrofitClient.getWeatherService().getForecastDataForLocationNew(48.1486, 17.1077, 140).execute().body()!!
        // The first forecast hour after now. Unlike the hour rows, the saved-place row shows the
        // temperature unrounded, for example "7.6 °C".
        val next = standIn.properties.getHoursForecast(standIn.geometry).first { it.forDate.time > System.currentTimeMillis() }
        // Waits until every visible row has a temperature filled in, since each is fetched
        // asynchronously.
        waitUntil("the temperatures") { cities(list).indices.all { list.getChildAt(it).findViewById<TextView>(R.id.temperature).text.isNotEmpty() } }
        assertEquals("${next.currentTemperature} °C", list.getChildAt(0).findViewById<TextView>(R.id.temperature).text.toString())

        // swiping the first away removes it; the snackbar's undo brings it back
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(list.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // Position 0 is Bratislava, swiped LEFT.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        waitUntil("the removal") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Žilina", "Košice"), cities(list))
        // The undo is the snackbar's action button in the second ActMain's window.
        again.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitUntil("the undo") { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("Bratislava", "Žilina", "Košice"), cities(list))
    }

    @Test
    fun forecastAnsweredTooManyRequestsIsAskedOnceMoreAndThenShowsTheStoredDays() {
        // Poprad's days as stored from an earlier download of the stand-in's forecast
        val standIn = RetrofitClient.getWeatherService().getForecastDataForLocationNew(49.0511, 20.2979, 672).execute().body()!!
        offMain { (standIn.properties.getHoursForecast(standIn.geometry) + standIn.properties.getDaysForecast(standIn.geometry)).forEach { db.forecastDao().insert(it) } }
        // The stored days read back for the same coordinates; their dates are the list the
        // repository must finally show.
        val stored = offMain { db.forecastDao().getDayRealForecasts(49.0511, 20.2979, 672).map { it.forDate } }
        assertTrue(stored.isNotEmpty())

        // met.no answers 429 to every forecast request (those for this place are counted; the other tests' screens may
        // still ask for theirs); its service methods, which keep the call factory, are built anew
        val weather = RetrofitClient::class.java.getDeclaredField("weatherRetrofit").apply { isAccessible = true }.get(RetrofitClient) as Retrofit
        val callFactory = Retrofit::class.java.getDeclaredField("callFactory").apply { isAccessible = true }
        val methods = Retrofit::class.java.getDeclaredField("serviceMethodCache").apply { isAccessible = true }.get(weather) as MutableMap<*, *>
        val original = callFactory.get(weather)
        // Atomic because the interceptor runs on OkHttp's call threads.
        val asked = AtomicInteger()
        callFactory.set(weather, OkHttpClient.Builder().addInterceptor { chain ->
            if (chain.request().url().queryParameter("lat") == "49.0511") asked.incrementAndGet()
            // The interceptor never calls proceed, so no request reaches the network and each one
            // gets an empty 429.
            okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(429).message("Too Many Requests")
                .body(ResponseBody.create(null, "")).build()
        }.build())
        methods.clear()
        try {
            val repository = LocationForecastRepository(app)
            repository.downloadData(49.0511, 20.2979, 672, null)
            // Once its requests fail, the repository must fall back to the stored days.
            waitUntil("the stored days") { repository.daysForecast.value!!.map { it.forDate } == stored }
            // Two requests for Poprad: the first and one more after the 429.
            assertEquals(2, asked.get())
        } finally {
            // Runs even when an assertion fails, and clearing the cache again makes later service
            // methods pick up the restored factory.
            callFactory.set(weather, original)
            methods.clear()
        }
    }
}
