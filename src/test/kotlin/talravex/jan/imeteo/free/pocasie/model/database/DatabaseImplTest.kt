package talravex.jan.imeteo.free.pocasie.model.database

import android.os.Looper
import androidx.lifecycle.Observer
import androidx.room.Room
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Area
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Areas
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Attributes
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.dbentities.Warning

@RunWith(RobolectricTestRunner::class)
class DatabaseImplTest {
    private lateinit var db: DatabaseImpl

    @Before
    fun openDb() {
        // A direct query executor runs LiveData refreshes on the test thread; results still
        // arrive through the main looper, as in the app.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DatabaseImpl::class.java)
            .allowMainThreadQueries()
            .setQueryExecutor { it.run() }
            .build()
    }

    @After
    fun closeDb() = db.close()

    // A row of the place list as Gson reads it from localization.json: no searchAt.
    private fun place(id: String, city: String) = Sheet1().apply {
        // All rows share lat, lon and alt. Only the id and the name tell them apart.
        idString = id; this.city = city; county = "okres"; region = "kraj"; lat = "48.1"; lon = "17.1"; alt = "140"
    }

    @Test
    fun placeListInsertedThroughAutocompleteDaoIsCountedAndSearchable() {
        val dao = db.autocompleteDataDao()
        listOf(place("529346", "Bratislava"), place("598682", "Košice"), place("557200", "Žilina")).forEach { dao.insert(it) }

        // the splash screen counts the rows, the autocomplete searches them by name
        val rows = dao.citysData
        assertEquals(3, rows.size)
        val kosice = rows.single { it.city!!.startsWith("Koš") }
        assertEquals("598682", kosice.idString)
        assertEquals("17.1", kosice.lon)
        // A row from the place list has no search time, which keeps it out of the last-locations
        // list.
        assertEquals(null, kosice.searchAt)
    }

    @Test
    fun lastLocationsLiveDataShowsOnlySearchedPlacesNewestFirst() {
        listOf(place("529346", "Bratislava"), place("598682", "Košice")).forEach { db.autocompleteDataDao().insert(it) }
        val emitted = ArrayList<List<String?>>()
        val observer = Observer<List<Sheet1>> { list -> emitted.add(list.map { it.city }) }
        val lastLocations = db.lastLocationsDao().lastLocations
        lastLocations.observeForever(observer)
        // idle delivers the first query result to the observer before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // the place list itself has never been searched
        assertEquals(listOf<String?>(), emitted.last())

        // a foreign place found on the web is stored with its search time
        db.lastLocationsDao().insert(Sheet1("", "Wien", "Österreich", "Wien", "48.2", "16.37", "", 2000L))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String?>("Wien"), emitted.last())

        // searching a listed place again stamps its row, as LastLocationsRepository.insert does
        val dao = db.lastLocationsDao()
        assertEquals(1, dao.getLastLocationById("598682").size)
        // 3000L is later than Wien's 2000L, so Košice moves to the front of the newest-first list.
        dao.updateItem(3000L, "598682", "Košice", "okres", "kraj", "48.7", "21.2", "200")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String?>("Košice", "Wien"), emitted.last())
        // The update stamps the existing Košice row instead of adding one. Two listed places plus
        // Wien make three.
        assertEquals(3, db.autocompleteDataDao().citysData.size)
        lastLocations.removeObserver(observer)
    }

    @Test
    fun storedWarningKeepsItsAttributesAndAreas() {
        val areas = Areas(arrayListOf(Area("Bratislava"), Area("Senec")))
        // Attributes and areas are nested objects and must come back whole. The end time,
        // 1600086400, is 86400 seconds, one day, after the start.
        db.warningsDao().insert(Warning(0, Attributes("1600000000", "1600086400"), "vietor", "2", "Silný vietor", areas))

        val stored = db.warningsDao().allWarnings.single()
        assertEquals("1600086400", stored.attributes.end)
        assertEquals(listOf("Bratislava", "Senec"), stored.areas.area.map { it.name })
        assertEquals("vietor", stored.type)
    }
}
