/*
 * Each test creates a widget through the shadow AppWidgetManager and, if needed, feeds configure a
 * place built by place. It then runs the provider through update and polls with waitFor until the
 * drawn views match values the test computes itself from the same server endpoints. Views are read
 * back through getViewFor, so every check sees what the provider last pushed. Premium state is
 * switched with premium(), and Picasso's provider is registered before each test.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import java.io.IOException
import java.net.URL
import java.time.Duration
import java.util.Calendar
import java.util.Date
import javax.xml.parsers.DocumentBuilderFactory
import org.json.JSONObject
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.w3c.dom.Element
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.testing.ShadowRetrofitPlatform
import talravex.jan.imeteo.free.pocasie.testing.offMain

/**
 * The iRadar, lightning, news and warnings widgets: a widget is placed, its settings screen saves a place, and the
 * provider's update fills the widget's views from the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenWidgetsTest {
    /**
     * Getters: each access asks RuntimeEnvironment for the current application and its widget
     * manager.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val manager: AppWidgetManager get() = AppWidgetManager.getInstance(app)

    @Before
    fun picasso() {
        // Registers PicassoProvider so Picasso can obtain a context before any widget loads an
        // image.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /**
     * Polls get until it returns non-null and returns that value. Each round advances the main
     * looper's clock by 100 ms, runs what is due, then sleeps 100 ms of real time so background
     * threads can progress. The test fails after about 20 s.
     */
    private fun <T> waitFor(what: String, get: () -> T?): T {
        val until = System.currentTimeMillis() + 20_000
        while (true) {
            // the clock moves too: Picasso's dispatcher thread hands results on after a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            get()?.let { return it }
            // The deadline is checked after get, so a value that arrives in the last round still
            // counts.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < until)
            Thread.sleep(100)
        }
    }

    /**
     * Builds a Sheet1 whose coordinates are strings, such as 49.0614 becoming "49.0614", with a
     * fixed altitude of "300".
     */
    private fun place(city: String, county: String, lat: Double, lon: Double) = Sheet1().also {
        it.city = city; it.county = county; it.lat = lat.toString(); it.lon = lon.toString(); it.alt = "300"
    }

    /** Opens the widget's settings screen, picks the place from its search box (if any) and presses OK. */
    private fun <A : Activity> configure(settings: Class<A>, widgetId: Int, place: Sheet1?): A {
        val intent = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val activity = Robolectric.buildActivity(settings, intent).setup().get()
        if (place != null) {
            val search = activity.findViewById<AutoCompleteTextView>(R.id.location_autocomp_tv)
            // Passing false as the filter argument sets the text without starting the autocomplete
            // filter.
            search.setText(place.city, false)
            // A one-item adapter on a throwaway ListView makes position 0 this place, without
            // waiting for the screen's own suggestion list.
            val list = ListView(activity).apply { adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, listOf(place)) }
            search.onItemClickListener.onItemClick(list, null, 0, 0)
        }
        // With a null place the search box is skipped and OK is pressed on the screen's defaults.
        activity.findViewById<Button>(R.id.ok_button).performClick()
        return activity
    }

    /**
     * Calls onUpdate directly on the provider registered for the widget, as a periodic update
     * would.
     */
    private fun update(widgetId: Int) = shadowOf(manager).getAppWidgetProviderFor(widgetId).onUpdate(app, manager, intArrayOf(widgetId))

    /**
     * Finds the view inflated from the widget's latest RemoteViews.
     */
    private fun <V : View> view(widgetId: Int, id: Int): V = shadowOf(manager).getViewFor(widgetId).findViewById(id)

    private fun text(widgetId: Int, id: Int) = view<TextView>(widgetId, id).text.toString()

    /**
     * setPremium needs an activity, so a blank Activity is built just to write the flag.
     */
    private fun premium(on: Boolean) = HelperMethods.setPremium(on, Robolectric.buildActivity(Activity::class.java).setup().get())

    @Test
    fun iRadarWidgetShowsTheNewestRadarFrameCutToSlovakiaWithItsPlaceMarked() {
        val id = shadowOf(manager).createWidget(IRadarWidget::class.java, R.layout.iradar_widget)
        // Reads the single stored satellite image row off the main thread; the result is null
        // until the widget has saved a frame.
        val cachedFrame = { offMain { DatabaseImpl.getInstance(app).sateliteImagesDao().getSingleSateliteImage() } }
        // Lets the download started when the widget was created finish before the place is
        // configured.
        waitFor("the first frame, without a place", cachedFrame)
        val poprad = place("Poprad", "Poprad", 49.0614, 20.2980)
        configure(IRadarWidgetSettings::class.java, id, poprad)
        // Clearing the image means the bitmap found next can only come from the update below.
        view<ImageView>(id, R.id.iradar_image_view).setImageDrawable(null)
        update(id)

        val map = waitFor("the radar image") { (view<ImageView>(id, R.id.iradar_image_view).drawable as? BitmapDrawable)?.bitmap }
        val frames = JSONObject(URL("http://weatherdata.example/iradar_data/data.txt").readText()).getJSONObject("imgs").getJSONObject("Slovakia")
        // Frame keys are unix seconds; the largest one is the newest, and the cached row must be
        // named "<seconds>.png".
        val newest = frames.keys().asSequence().maxOf { it.toLong() }
        val cached = waitFor("the cached frame", cachedFrame)
        assertEquals("$newest.png", cached.name)
        // The update time is the newest frame's seconds × 1000 ms, shown as the local four-digit
        // time.
        assertEquals(HelperMethods.get4DigitTimeFormat(Calendar.getInstance().apply { time = Date(newest * 1000) }),
            text(id, R.id.update_time_textView))
        // the marker sits where the place falls on the map of 16.574-22.715 E, 47.575-49.654 N
        val x = (map.width / 6.140039 * (poprad.lon!!.toDouble() - 16.574467)).toInt()
        // x scales the longitude offset by width / 6.140039 degrees; y scales the latitude offset
        // by height / 2.079556 degrees and is flipped because bitmap rows grow downward. For
        // Poprad, x ≈ 0.606 × width and y ≈ 0.285 × height.
        val y = (map.height - map.height / 2.079556 * (poprad.lat!!.toDouble() - 47.574922)).toInt()
        val marker = BitmapFactory.decodeResource(app.resources, R.drawable.oval)
        // The map pixel at that point must equal the centre pixel of the oval drawable, which
        // shows the marker was drawn there; real pixels come from the NATIVE graphics mode.
        assertEquals(marker.getPixel(marker.width / 2, marker.height / 2), map.getPixel(x, y))
    }

    @Test
    fun premiumWidgetsCloseTheirSettingsForAUserWhoIsNotPremium() {
        // The user is not made premium here, so each of the two screens must show the toast,
        // finish and return RESULT_CANCELED.
        for (settings in listOf(LightningWidgetSettings::class.java, WarningsWidgetSettings::class.java)) {
            val activity = Robolectric.buildActivity(settings, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get()
            assertEquals(app.getString(R.string.widget_only_for_premium_user), ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
    }

    /** What the lightning widget should show for a place: the nearest strike within the radius, from the stand-in's list. */
    private fun nearestStrike(lat: Double, lon: Double, radiusKm: Int): String {
        // Distances from the place to every strike's loc are converted to km, and only those under
        // the radius are kept.
        val strikes = JSONObject(URL("http://weatherdata.example/APPLICATION_DATA/Lightning/data.json").readText()).getJSONArray("response")
        // distanceBetween writes into this one-element buffer, which is reused and read straight
        // after each call.
        val result = FloatArray(1)
        val km = (0 until strikes.length()).map { strikes.getJSONObject(it).getJSONObject("loc") }
            .map { Location.distanceBetween(lat, lon, it.getDouble("lat"), it.getDouble("long"), result); result[0] / 1000 }
            .filter { it < radiusKm }.minOrNull()
        // No strike in range gives the no_lightnings string; otherwise the distance is rounded, so
        // 78.4 becomes "78 km".
        return if (km == null) app.getString(R.string.no_lightnings) else Math.round(km).toString() + " km"
    }

    @Test
    fun lightningWidgetShowsTheNearestStrikeWithinThePremiumAndTheFreeRadius() {
        // The premium radius checked here is 100 km; the free one below is 30 km.
        premium(true)
        // 0.7 degrees north of the stand-in's newest strike (78 km): its storm is then nearer than 100 km, farther than 30
        val newest = JSONObject(URL("http://weatherdata.example/APPLICATION_DATA/Lightning/data.json").readText())
            .getJSONArray("response").getJSONObject(0).getJSONObject("loc")
        val lat = newest.getDouble("lat") + 0.7
        val lon = newest.getDouble("long")
        val id = shadowOf(manager).createWidget(LightningWidget::class.java, R.layout.flash_widget)
        // Computed before configuring, and again inside the poll, so data that changes between
        // reads still matches one of them.
        val expected = nearestStrike(lat, lon, 100)
        configure(LightningWidgetSettings::class.java, id, place("Miesto", "Okres", lat, lon))
        // A strike is read from distance_textview when it is visible; otherwise the time_textview
        // text is compared, which for no strike must be the no_lightnings string.
        val shown = { if (view<View>(id, R.id.distance_textview).visibility == View.VISIBLE) text(id, R.id.distance_textview) else text(id, R.id.time_textview) }
        waitFor("the premium strike") { shown().takeIf { it == expected || it == nearestStrike(lat, lon, 100) } }

        premium(false)
        val expectedFree = nearestStrike(lat, lon, 30)
        // Both views are reset so that the free-radius result can only come from the update below.
        view<TextView>(id, R.id.time_textview).text = ""
        view<View>(id, R.id.distance_textview).visibility = View.INVISIBLE
        update(id)
        waitFor("the free strike") { shown().takeIf { it == expectedFree || it == nearestStrike(lat, lon, 30) } }
    }

    @Test
    fun newsWidgetListsTheStandInsLatestArticlesNewestFirst() {
        // Without this the adapter never appears and the list wait below would time out.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)  // a list adapter is set only under a widget host view
        val id = shadowOf(manager).createWidget(NewsWidget::class.java, R.layout.news_widget)
        val settings = configure(NewsWidgetSettings::class.java, id, null)
        // Without user input the settings keep the first entry of news_types.
        assertEquals(app.resources.getStringArray(R.array.news_types)[0], settings.newsSettingsObject!!.newsType)
        update(id)

        val feed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(URL("http://weatherdata.example/xml_feed/xml/news_structured.xml").openStream())
        // Only the news under the first "latest" element counts; expected titles are sorted by
        // date_unix, newest first.
        val latest = (feed.getElementsByTagName("latest").item(0) as Element).getElementsByTagName("news")
        val expected = (0 until latest.length).map { latest.item(it) as Element }
            .sortedByDescending { it.getAttribute("date_unix").toLong() }
            .map { it.getElementsByTagName("title").item(0).textContent }
        val list = waitFor("the news rows") { view<ListView>(id, R.id.news_list_view).adapter?.takeIf { it.count > 0 } }
        // Rows are built through the adapter's getView with a fresh parent, since the widget's
        // ListView may hold none.
        val rows = (0 until list.count).map { list.getView(it, null, ListView(app)) }
        assertEquals(expected, rows.map { it.findViewById<TextView>(R.id.title_textview).text.toString() })
        // The first row's content colour must be the textColor the settings saved.
        assertEquals(settings.newsSettingsObject!!.textColor, rows[0].findViewById<TextView>(R.id.content_textview).currentTextColor)
    }

    @Test
    fun warningsWidgetShowsTheEarliestTwoWarningsOfItsDistrict() {
        premium(true)
        val warnings = JSONObject(URL("http://weatherdata.example/xml_feed/xml/meteowarning.json").readText()).getJSONArray("meteowarning")
        val all = (0 until warnings.length()).map { warnings.getJSONObject(it) }
        val areas = { w: JSONObject -> w.getJSONObject("areas").getJSONArray("area").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("name") } } }
        // the district named in most warnings
        val county = all.flatMap(areas).groupingBy { it }.eachCount().maxByOrNull { it.value }!!.key
        // The district's warnings are ordered by start time, earliest first, and turned into the
        // widget's text; the widget shows at most the first two.
        val expected = all.filter { county in areas(it) }.sortedBy { it.getJSONObject("attributes").getString("start").toLong() }
            .map { HelperMethods.getWarningText(it.getString("type"), it.getString("degree"), app) }

        val id = shadowOf(manager).createWidget(WarningsWidget::class.java, R.layout.warnings_widget)
        // With no district saved yet, the widget's first update shows no_warnings.
        waitFor("the first update, without a district") { text(id, R.id.degree_1_textView).takeIf { it == app.getString(R.string.no_warnings) } }
        val settings = configure(WarningsWidgetSettings::class.java, id, place(county, county, 49.0, 20.0))
        // The settings screen draws the widget itself; clearing the text afterwards proves that
        // update(id) redraws it.
        waitFor("the settings' warnings") { text(id, R.id.degree_1_textView).takeIf { it == expected[0] } }
        view<TextView>(id, R.id.degree_1_textView).text = ""
        update(id)
        waitFor("the widget's warnings") { text(id, R.id.degree_1_textView).takeIf { it == expected[0] } }
        assertEquals(app.getString(R.string.county) + " " + county, text(id, R.id.location_text_view))
        // The second row is checked only when the district has at least two warnings.
        if (expected.size > 1) {
            assertEquals(View.VISIBLE, view<View>(id, R.id.second_warning_linera_layout).visibility)
            assertEquals(expected[1], text(id, R.id.degree_2_textView))
        }

        // offline, the warnings cached by the last download are drawn
        waitFor("the cache") { offMain { DatabaseImpl.getInstance(app).warningsDao().allWarnings.size }.takeIf { it == all.size } }
        view<TextView>(id, R.id.degree_1_textView).text = ""
        // Calls the settings' callback onFailure directly with an IOException. The widget must
        // then draw the warnings cached in the database, whose row count was awaited above.
        WarningsWidgetSettingsUpdateAppWidget1(settings, app, manager, id, RemoteViews(app.packageName, R.layout.warnings_widget), county)
            .onFailure(RetrofitClient.getJsonApiService().getWarnings(), IOException("offline"))
        waitFor("the cached warnings") { text(id, R.id.degree_1_textView).takeIf { it == expected[0] } }
        if (expected.size > 1) assertEquals(expected[1], text(id, R.id.degree_2_textView))
    }
}
