/*
 * Keeps two lists of places, recently searched ones and saved "my" places, and exposes both as
 * LiveData taken straight from the DAO. Every write runs on a background thread through doAsync,
 * so callers never block. No write returns a result, and observers see changes only through the
 * LiveData fields.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

import android.app.Application

import androidx.lifecycle.LiveData

import org.jetbrains.anko.doAsync

import talravex.jan.imeteo.free.pocasie.model.dao.LastLocationsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.MyLocationsItem
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1

class LastLocationsRepository(val application: Application) {


    val lastLocations: LiveData<List<Sheet1>>
    private val lastLocationsDao: LastLocationsDao
    val myLocations: LiveData<List<MyLocationsItem>>


    init {
        val database = DatabaseImpl.getInstance(application)
        lastLocationsDao = database.lastLocationsDao()
        lastLocations = lastLocationsDao.lastLocations
        myLocations = lastLocationsDao.myLocations
    }


    fun insert(sheet1: Sheet1) {
        doAsync {
            // Works as an upsert keyed by idString: a null id does nothing. A stored row with the
            // same id has its fields overwritten; otherwise the whole item is inserted.
            val idString = sheet1.idString ?: return@doAsync
            val currentLocation: Sheet1? = lastLocationsDao.getLastLocationById(idString).firstOrNull()
            if (currentLocation != null) {
                // Every field passed here is forced with !!, so all of them must be set whenever a
                // row with this id already exists.
                lastLocationsDao.updateItem(sheet1.searchAt!!, idString, sheet1.city!!, sheet1.county!!,
                        sheet1.region!!, sheet1.lat!!, sheet1.lon!!, sheet1.alt!!)
            } else {
                lastLocationsDao.insert(sheet1)
            }
        }
    }

    fun insertMyLocation(myLocationsItem: MyLocationsItem) {
        doAsync {
            // A new saved place is added only while fewer than three are stored. Otherwise it is
            // dropped without any signal to the caller.
            if (lastLocationsDao.getMyLocationsCount() < 3)
                lastLocationsDao.insertMyLocation(myLocationsItem)
        }
    }

    fun deleteMyLocation(id: String) {
        doAsync {
            lastLocationsDao.deleteMyLocation(id)
        }
    }

    fun update(sheet1: Sheet1) {
        doAsync {
            lastLocationsDao.update(sheet1)
        }
    }

    fun delete(sheet1: Sheet1) {
        doAsync {
            lastLocationsDao.delete(sheet1)
        }
    }

    fun deleteAll() {
        doAsync {
            lastLocationsDao.deleteAll()
        }
    }
}
