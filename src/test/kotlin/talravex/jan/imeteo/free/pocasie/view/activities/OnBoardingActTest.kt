/*
 * Walks the first-run onboarding in OnBoardingAct, a five-page ViewPagerParallax whose pages are
 * told apart by title and moved on by their buttons. Each test starts from a cleared database
 * seeded with one place that has an altitude and one that has none. It builds the activity and
 * waits until the autocomplete offers both. Picking a place and going through the remaining pages
 * must save one settings row and start ActMain. Two tests recreate the activity to check that the
 * pager and the place list survive. Clicks are followed by idling the main looper so that what
 * they posted runs before the next check.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.testing.offMain
import talravex.jan.imeteo.free.pocasie.testing.waitUntil
import talravex.jan.imeteo.free.pocasie.view.adapters.ViewPagerParallax

@RunWith(RobolectricTestRunner::class)
class OnBoardingActTest {
    /**
     * These are getters rather than fields, so each use asks anew for the application and its
     * database.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = DatabaseImpl.getInstance(app)
    private lateinit var controller: ActivityController<OnBoardingAct>
    /**
     * Going through the controller means that after recreate() this returns the new activity, not
     * the destroyed one.
     */
    private val activity get() = controller.get()

    @Before
    fun placeList() {
        offMain { db.clearAllTables() }
        // the places are stored before onboarding starts, as the splash stores them
        offMain {
            // a row of localization.json, and a place found on the web, which is stored without altitude
            db.autocompleteDataDao().insert(Sheet1().apply {
                // The altitude "205.00" must reach the saved settings as 205.0.
                idString = "128"; city = "Košice"; county = "Košice"; region = "Košický kraj"; lat = "48.71441"; lon = "21.25802"; alt = "205.00"
            })
            db.autocompleteDataDao().insert(Sheet1("", "Wien", "Wien", "Österreich", "48.2085", "16.3721", "", 2000L))
        }
        // Built only after the inserts, so the activity's place list sees both rows.
        controller = Robolectric.buildActivity(OnBoardingAct::class.java).setup()
        // Elvis binds tighter than >=, so this reads (count ?: 0) >= 2, with a missing adapter
        // counting as 0.
        waitUntil("the place list", 10_000) { autocomplete().adapter?.count ?: 0 >= 2 }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun autocomplete() = page(R.string.onboarding_localization_title).findViewById<AutoCompleteTextView>(R.id.location_autocomp_tv)

    // The pager holds the current page and its neighbours; a page is told by its title.
    private fun page(title: Int): View = activity.findViewById<ViewPagerParallax>(R.id.pager).let { pager ->
        (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.onboarding_title).text == activity.getString(title) }
    }

    private fun click(title: Int, button: Int) {
        page(title).findViewById<Button>(button).performClick()
        // Idling runs what the click posted to the main looper, such as a page change, before the
        // test looks again.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pickByHand(city: String) {
        // On the localization page this button leads to picking a place by hand.
        click(R.string.onboarding_localization_title, R.id.onboarding_btn_no_background)
        val autocomplete = autocomplete()
        // typing offers the places whose name holds the typed text
        autocomplete.setText(city.take(3))
        waitUntil("$city alone offered", 10_000) { autocomplete.adapter.count == 1 }
        // The listener is called directly with a ListView wrapping the adapter, so the pick needs
        // no visible dropdown.
        val list = ListView(activity).apply { adapter = autocomplete.adapter }
        // The position is looked up by city rather than assumed to be 0.
        val position = (0 until list.count).first { (list.getItemAtPosition(it) as Sheet1).city == city }
        autocomplete.onItemClickListener.onItemClick(list, null, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun savedSettings(): Settings {
        // Polls until a settings row exists; each read is a separate query off the main thread.
        waitUntil("the saved settings", 10_000) { offMain { db.settingsDao().getListSettings() }.isNotEmpty() }
        return offMain { db.settingsDao().getListSettings() }[0]
    }

    @Test
    fun firstRunWithPlacePickedByHandSavesSettingsAndOpensMainScreen() {
        click(R.string.onboarding_thank_you_for_install_title, R.id.onboarding_btn_green)
        pickByHand("Košice")
        // A picked place moves the pager on to page 2.
        assertEquals(2, activity.findViewById<ViewPagerParallax>(R.id.pager).currentItem)
        // The click order is thank-you, localization, memory card, theme and notifications: the
        // five pages counted after recreate.
        click(R.string.onboarding_mem_card_title, R.id.onboarding_btn_no_background)
        click(R.string.onboarding_app_theme_title, R.id.onboarding_btn_green)

        // Settings are already saved when the theme page is left, before the notifications page.
        val settings = savedSettings()
        assertFalse(settings.showSetup)
        assertEquals("Košice", settings.locationName)
        assertEquals("128", settings.locationId)
        assertEquals(21.25802, settings.longitude, 1e-9)
        assertEquals(205.0, settings.altitude, 1e-9)
        assertFalse(settings.isForeign)

        // Leaving the last page starts ActMain and finishes onboarding.
        click(R.string.onboarding_notifications_title, R.id.onboarding_btn_green)
        assertEquals(ActMain::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun placeWithoutAltitudeIsForeignAndTakesAltitudeFromTheServer() {
        click(R.string.onboarding_thank_you_for_install_title, R.id.onboarding_btn_green)
        pickByHand("Wien")
        // the altitude arrives from the geonames stand-in while the user goes on
        waitUntil("the altitude", 10_000) { activity.placeAltitude != 1.0 }
        click(R.string.onboarding_mem_card_title, R.id.onboarding_btn_no_background)
        click(R.string.onboarding_app_theme_title, R.id.onboarding_btn_green)

        val settings = savedSettings()
        // A place stored without altitude counts as foreign.
        assertTrue(settings.isForeign)
        assertEquals("Wien", settings.locationName)
        // Only a lower bound is asserted, as this test does not pin the returned altitude.
        assertTrue(settings.altitude > 100.0)
    }

    @Test
    fun aSearchLeavesThePlaceListWholeForTheRecreatedOnboarding() {
        click(R.string.onboarding_thank_you_for_install_title, R.id.onboarding_btn_green)
        click(R.string.onboarding_localization_title, R.id.onboarding_btn_no_background)
        // Typing narrows the adapter to Košice alone; the recreated activity must again offer
        // Wien, which pickByHand relies on.
        autocomplete().setText("Koš")
        waitUntil("Košice alone offered", 10_000) { autocomplete().adapter.count == 1 }
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        pickByHand("Wien")
        assertEquals(2, activity.findViewById<ViewPagerParallax>(R.id.pager).currentItem)
    }

    @Test
    fun recreatedOnboardingKeepsItsPagesAndThePageShown() {
        click(R.string.onboarding_thank_you_for_install_title, R.id.onboarding_btn_green)
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.findViewById<ViewPagerParallax>(R.id.pager)
        // All five pages must exist after recreate, and the pager must stay on page 1, where the
        // first click left it.
        assertEquals(5, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
    }
}
