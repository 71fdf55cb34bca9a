/*
 * Opens sections of ActMain and checks the webcams, maps and lightning screens. Their network
 * calls go through Retrofit under the config's shadow and instrumented package. open() builds the
 * activity through start(), which keeps the controller in main for closeMain, then switches
 * section with openSection. The lightning screen is instead reached by marking the user premium
 * and posting EventLightningMapClicked on the default EventBus. Data that loads off the main
 * thread is polled with waitUntil for up to 10 seconds.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.AutoCompleteTextView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.PicassoProvider
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventLightningMapClicked
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.testing.ShadowRetrofitPlatform
import talravex.jan.imeteo.free.pocasie.testing.openSection
import talravex.jan.imeteo.free.pocasie.testing.waitUntil
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.view.activities.WebcamsDetailActivity
import talravex.jan.imeteo.free.pocasie.viewmodel.LightningViewModel

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
class MapsSectionsTest {
    /**
     * Null until start() runs; closeMain then skips the teardown.
     */
    private var main: ActivityController<ActMain>? = null

    // a stopped ActMain leaves the EventBus, which outlives the test
    @After
    fun closeMain() {
        main?.pause()?.stop()?.destroy()
    }

    @Before
    fun picasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    private fun open(section: Int): ActMain = start().also { openSection(section) }

    private fun start(): ActMain = Robolectric.buildActivity(ActMain::class.java).setup().also { main = it }.get()

    @Test
    fun webcamsNearASearchedPlaceOpenTheirDetail() {
        val activity = open(8)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.mainContent) as WebcamsFragment
        // Only city, lat and lon are set on the place.
        val place = Sheet1().apply { city = "Bratislava"; lat = "48.1421"; lon = "17.1" }
        // A one-item ListView lets the suggestion listener be called directly with the place at
        // position 0, as if the first suggestion were tapped.
        val suggestions = ListView(activity).apply { adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, listOf(place)) }
        val search = fragment.requireView().findViewById<AutoCompleteTextView>(R.id.location_autocomp_tv)
        search.onItemClickListener.onItemClick(suggestions, null, 0, 0)

        val grid = fragment.requireView().findViewById<GridView>(R.id.gridview)
        // The grid's adapter fills only after the webcam request returns.
        waitUntil("the webcams", 10_000) { grid.adapter.count > 0 }
        // getView with no convertView inflates a fresh row from the adapter, without needing the
        // grid to be laid out.
        val first = grid.adapter.getView(0, null, grid)
        assertEquals("Bratislava: Hrad", first.findViewById<TextView>(R.id.webcams_grid_item_title).text.toString())
        assertEquals("Bratislava, Slovakia", first.findViewById<TextView>(R.id.webcams_grid_item_desc).text.toString())

        first.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The captured intent is used to build the detail activity directly, since Robolectric
        // does not launch it.
        val detail = Robolectric.buildActivity(WebcamsDetailActivity::class.java, intent).setup().get()
        assertEquals("Bratislava: Hrad", detail.title)
        // The coordinates line joins the place's lat and lon with a comma and a space.
        assertEquals("48.1421, 17.1", detail.findViewById<TextView>(R.id.coordinates).text.toString())
    }

    @Test
    fun mapTabsShowTheTemperatureMapAndTheWebcamSearch() {
        val view = open(5).supportFragmentManager.findFragmentById(R.id.mainContent)!!.requireView()
        val tabs = view.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val temperatureMap = view.findViewById<WebView>(R.id.maps_temperature_web_view)
        val searchWebcams = view.findViewById<Button>(R.id.search_webcams_btn)
        // Setting selectedItemId fires the tab's selection listener, as tapping the tab would.
        tabs.selectedItemId = R.id.action_temperature_map
        assertEquals(View.VISIBLE, temperatureMap.visibility)
        // lastLoadData holds the HTML the WebView was last given through loadData; it must embed
        // the temperature map page.
        assertTrue(shadowOf(temperatureMap).lastLoadData.data.contains("infoclimat.fr/cartes/iframe.php"))
        tabs.selectedItemId = R.id.action_webcams_map
        assertEquals(View.GONE, temperatureMap.visibility)
        assertEquals(View.VISIBLE, searchWebcams.visibility)
    }

    @Test
    fun lightningMapForPremiumGetsTheStrikes() {
        val activity = start()
        // The premium flag is set before the event is posted, so the lightning section opens
        // rather than staying locked.
        HelperMethods.setPremium(true, activity)
        EventBus.getDefault().post(EventLightningMapClicked())
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.mainContent) as LightningFragment
        // Gets the LightningViewModel scoped to this fragment.
        val viewModel = ViewModelProvider(fragment).get(LightningViewModel::class.java)
        waitUntil("the strikes", 10_000) { viewModel.allLightningResponse.value != null }
        val strikes = viewModel.allLightningResponse.value!!.lightning
        assertTrue(strikes.isNotEmpty())
        // each strike becomes a marker at its place, with its icon by type and polarity
        for (strike in strikes) {
            // Every strike's position must lie between latitude 47 and 50 and longitude 16 and
            // 23.5.
            assertTrue(strike.loc.lat in 47f..50f && strike.loc.long in 16f..23.5f)
            assertTrue(strike.ob.pulse.type in listOf("cg", "ic"))
        }
        // The data_updated toast must be the latest one shown once the strikes are in.
        assertEquals(activity.getString(R.string.data_updated), ShadowToast.getTextOfLatestToast())
    }
}
