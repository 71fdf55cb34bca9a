/*
 * Starts SplashScreenActivity and checks which screen it opens next. With no settings row it opens
 * OnBoardingAct, and the place list must be seeded from localization.json. With a saved row it
 * opens ActMain and passes the widget's section extra through. The database outlives each test, so
 * emptyDatabase clears it before every test. closeSplash tears the splash down and then waits for
 * seeding to finish, so no late inserts land in the next test.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.content.Intent
import org.json.JSONObject
import org.junit.Assert.assertEquals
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
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.testing.offMain
import talravex.jan.imeteo.free.pocasie.testing.waitFor

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Both getters are re-evaluated on each use rather than cached.
     */
    private val db get() = DatabaseImpl.getInstance(app)

    /**
     * The length of the Sheet1 array in the asset, which is the count seeding should reach.
     */
    private val rows get() = JSONObject(app.assets.open("localization.json").reader().readText()).getJSONArray("Sheet1").length()

    // The splash moves on at 2883 rows while the rest of the file is still being stored.
    private fun placesWhenSeeded(): List<Sheet1> {
        // Polls 40 times, sleeping 250 ms whenever the table is still short: about ten seconds at
        // most. It then returns the rows as they stand, even if fewer, so a short table fails the
        // size check in the test.
        repeat(40) { if (offMain { db.autocompleteDataDao().citysData }.size < rows) Thread.sleep(250) }
        return offMain { db.autocompleteDataDao().citysData }
    }

    @Before
    fun emptyDatabase() = offMain { db.clearAllTables() }

    private var splash: ActivityController<SplashScreenActivity>? = null

    // The database outlives the test: the splash stops observing it and its inserts end here.
    @After
    fun closeSplash() {
        // Null when a test never built the splash; the safe calls then skip the teardown.
        splash?.pause()?.stop()?.destroy()
        placesWhenSeeded()
    }

    // Lets the splash run (seeding, delay, its navigation thread) until it starts the next screen.
    private fun nextScreen(intent: Intent = Intent(app, SplashScreenActivity::class.java)): Intent {
        splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup()
        // Polls up to 30 seconds for the first intent the splash starts, covering its seeding,
        // delay and navigation thread.
        return waitFor("the next screen", 30_000) { shadowOf(app).nextStartedActivity }
    }

    @Test
    fun firstRunSeedsPlacesFromLocalizationJsonAndOpensOnboarding() {
        val next = nextScreen()
        assertEquals(OnBoardingAct::class.java.name, next.component!!.className)
        val places = placesWhenSeeded()
        assertEquals(rows, places.size)
        // One known place from the asset, checked with its county.
        assertTrue(places.any { it.city == "Badín" && it.county == "Banská Bystrica" })
    }

    @Test
    fun savedSettingsOpenMainScreenWithTheWidgetSection() {
        // Stored before the splash is built, so it finds saved settings and takes the main-screen
        // path.
        offMain { db.settingsDao().insert(Settings(false, false, "Košice", "Košice", "598682", 48.72, 21.26, 208.0, false, true, false, true)) }
        val next = nextScreen(Intent(app, SplashScreenActivity::class.java)
            .putExtra(Constants.WIDGET_CLICK_OPEN_SECTION, Constants.WIDGET_OPEN_NEWS))
        assertEquals(ActMain::class.java.name, next.component!!.className)
        // The section extra must reach ActMain unchanged.
        assertEquals(Constants.WIDGET_OPEN_NEWS, next.getStringExtra(Constants.WIDGET_CLICK_OPEN_SECTION))
    }
}
