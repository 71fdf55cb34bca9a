package talravex.jan.imeteo.free.pocasie.testing

import android.os.Looper
import java.util.concurrent.FutureTask
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talravex.jan.imeteo.free.pocasie.helpers.events.EventNavItemClicked
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.repository.AutocompleteRepository

/**
 * Lets the main looper run, while the app's threads and the stand-in answer, until [get] gives a value,
 * which it returns; fails after [timeoutMs].
 */
fun <T> waitFor(what: String, timeoutMs: Long = 20_000, get: () -> T?): T {
    // The deadline is fixed once. The check runs after idle and get, so get is tried at least once
    // even with a timeoutMs of 0.
    val until = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idle runs only what is already posted. Results posted later from OkHttp's or Room's
        // threads are picked up on a later round, after the sleep.
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < until)
        Thread.sleep(100)
    }
}

/** Lets the main looper run until [check] holds; fails after [timeoutMs]. */
fun waitUntil(what: String, timeoutMs: Long = 20_000, check: () -> Boolean) {
    // takeIf turns false into null, so waitFor keeps looping. A true is returned as the value and
    // dropped.
    waitFor(what, timeoutMs) { check().takeIf { it } }
}

/** Runs [block] on a thread of its own and returns its result: Room refuses queries on the main thread, on which the tests run. */
fun <T> offMain(block: () -> T): T = FutureTask(block).also { Thread(it).start() }.get()

/** Stores the places of the bundled localization.json that [pick] keeps, as the splash screen stores them; a place stored already stays. */
fun storePlaces(pick: (Sheet1) -> Boolean) {
    val app = RuntimeEnvironment.getApplication()
    val places = AutocompleteRepository(app).getAutocompleteData()!!.sheet1!!.filter(pick)
    val dao = DatabaseImpl.getInstance(app).autocompleteDataDao()
    // An insert that throws, such as for a place stored already, is skipped, so one conflict does
    // not stop the rest of the list.
    offMain { places.forEach { runCatching { dao.insert(it) } } }
}

/** Opens section [position] in the started ActMain as a click on its drawer row (of 16) does, then lets the main looper run. */
fun openSection(position: Int) {
    EventBus.getDefault().post(EventNavItemClicked(position, 16))
    // This runs the work the event posts to the main looper. Views filled later still need
    // waitFor.
    shadowOf(Looper.getMainLooper()).idle()
}
