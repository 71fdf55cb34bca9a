/*
 * Drives the location search from ActMain end to end. The location menu item starts
 * FindLocationActivity for a result, and that activity lists recent searches grouped by region. A
 * place picked from the autocomplete or from a recent row comes back with result code 3 and is
 * stored as the settings row ActMain then reads. Before each test the place list is reseeded off
 * the main thread and Picasso's provider is registered. Each started controller goes into started
 * so close can tear them all down. The helpers lay the RecyclerView out by hand so its rows exist
 * as children, and read the header or place text of a row.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.location.Location
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.testing.offMain
import talravex.jan.imeteo.free.pocasie.testing.waitUntil
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter

@RunWith(RobolectricTestRunner::class)
class FindLocationActivityTest {
    /**
     * JUnit creates a new instance per test, but the database persists across tests, hence the
     * clearAllTables in placeList.
     */
    private val db = DatabaseImpl.getInstance(RuntimeEnvironment.getApplication())
    /**
     * Every controller started in a test, in start order, so close destroys each one.
     */
    private val started = ArrayList<ActivityController<*>>()

    /**
     * county is built as "okres " plus the city, which the last assertion reads back for Košice. A
     * non-null searched marks a place as searched before, and null as never searched.
     */
    private fun place(id: String, city: String, region: String, lat: String, lon: String, searched: Long?) = Sheet1().apply {
        idString = id; this.city = city; county = "okres $city"; this.region = region; this.lat = lat; this.lon = lon; alt = "300"; searchAt = searched
    }

    // the overview, ActMain's first section, loads its header picture through Picasso
    @Before
    fun picasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    // The place list the splash screen seeds, two of them searched before; the database outlives a test.
    @Before
    fun placeList() = offMain {
        // Runs off the main thread because Room refuses main-thread queries; clearing first drops
        // settings and searches left by earlier tests.
        db.clearAllTables()
        // Only Bratislava (1000) and Košice (2000) carry a search time, so they are the two recent
        // searches, and Košice's larger value puts it first.
        listOf(place("529346", "Bratislava", "Bratislavský kraj", "48.1486", "17.1077", 1000L),
            place("598682", "Košice", "Košický kraj", "48.7164", "21.2611", 2000L),
            place("557200", "Žilina", "Žilinský kraj", "49.2231", "18.7394", null),
            place("578130", "Šahy", "Nitriansky kraj", "48.0724", "18.9496", null)).forEach { db.autocompleteDataDao().insert(it) }
    }

    // Stopped, the activities leave the EventBus, whose default instance all tests share.
    @After
    fun close() = started.forEach { it.pause().stop().destroy() }

    /**
     * Yields the first one-time settings row, or null while none is stored, which the waits below
     * poll for.
     */
    private fun settings(): Settings? = offMain { db.settingsDao().getOneTimeSettings().firstOrNull() }

    /** The rows of the recent searches: region headers and places, laid out in full. */
    private fun recent(find: FindLocationActivity): List<View> {
        val list = find.findViewById<RecyclerView>(R.id.searched_locations_rw)
        // Exact specs of 1080 by 20,000 px give every row room to be created as a child; a shorter
        // list would leave later rows out of childCount.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20_000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A header row has R.id.header_id and a place row has R.id.regio_weather_city_item_name; the
     * absent one gives null and the elvis falls through to the other.
     */
    private fun text(row: View) = (row.findViewById<TextView>(R.id.header_id) ?: row.findViewById(R.id.regio_weather_city_item_name)).text.toString()

    @Test
    fun pickedPlaceBecomesTheMainLocationAndRecentSearchesAreGroupedByRegion() {
        val main = Robolectric.buildActivity(ActMain::class.java).also { started.add(it) }.setup().get()
        // Calls the handler the toolbar would reach for the location item.
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_location))
        // The shadow records startActivityForResult instead of launching it, so the test builds
        // FindLocationActivity itself from the recorded intent.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(FindLocationActivity::class.java.name, request.intent.component!!.className)
        assertEquals(Constants.REQUEST_NEW_LOCATION_CODE, request.requestCode)

        // the recent searches, newest first, each under its region
        val find = Robolectric.buildActivity(FindLocationActivity::class.java, request.intent).also { started.add(it) }.setup().get()
        // Four rows are expected: a header and a place for each of the two searched places, which
        // lie in different regions.
        waitUntil("the recent searches") { recent(find).size == 4 }
        assertEquals(listOf("Košický kraj", "Košice", "Bratislavský kraj", "Bratislava"), recent(find).map { text(it) })

        // a searched place is stored as the main location and returned with result 3
        val search = find.findViewById<View>(R.id.find_loc_autocomplete_tv).findViewById<AutoCompleteTextView>(R.id.location_autocomp_tv)
        waitUntil("the place list") { search.adapter != null }
        val adapter = search.adapter as AutocompleteArrayAdapter
        // a query without diacritics finds a place whose name begins with a capital one
        adapter.filter.filter("sah")
        waitUntil("the suggestion without the caron") { adapter.count == 1 && adapter.getItem(0)!!.city == "Šahy" }
        adapter.filter.filter("zil")
        // "zil" leaves Žilina alone among the four places.
        waitUntil("the suggestion") { adapter.count == 1 }
        // The listener is called directly, with a ListView over the same adapter; position 0 is
        // the only suggestion and the row view is null.
        search.onItemClickListener.onItemClick(ListView(find).apply { this.adapter = adapter }, null, 0, 0)
        assertEquals(3, shadowOf(find).resultCode)
        assertTrue(find.isFinishing)
        val result = shadowOf(find).resultIntent
        assertEquals("Žilina", result.getStringExtra("city"))
        // The settings row is written asynchronously, so it is polled for rather than read once.
        waitUntil("the settings row") { settings()?.locationName == "Žilina" }
        // Values are compared as strings, so the altitude "300" appears as 300.0, and a place from
        // the list is not foreign.
        assertEquals(listOf("557200", "49.2231", "18.7394", "300.0", "false"), settings()!!.run { listOf(locationId, "$latitude", "$longitude", "$altitude", "$isForeign") })

        // ActMain takes the returned place and shows the stored one's name
        shadowOf(main).receiveResult(request.intent, 3, result)
        waitUntil("the subtitle") { main.supportActionBar!!.subtitle == "Žilina" }
        assertEquals(49.2231, main.userLocation.latitude, 1e-9)

        // the next time a tap on a recent search does the same
        val again = Robolectric.buildActivity(FindLocationActivity::class.java, request.intent).also { started.add(it) }.setup().get()
        // Six rows are expected because Žilina now has a search time too, which adds its region
        // header and its row to the earlier four.
        waitUntil("three recent searches") { recent(again).size == 6 }
        // A tap on a recent row must act like a search pick: result 3, a Location extra and a new
        // settings row.
        recent(again).first { text(it) == "Košice" }.performClick()
        assertEquals(3, shadowOf(again).resultCode)
        assertEquals(48.7164, shadowOf(again).resultIntent.getParcelableExtra<Location>("location")!!.latitude, 1e-9)
        waitUntil("the settings row") { settings()?.locationName == "Košice" }
        assertEquals("okres Košice", settings()!!.county)
    }
}
