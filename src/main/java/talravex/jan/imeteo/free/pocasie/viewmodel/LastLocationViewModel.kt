/*
 * Gives the UI two lists from LastLocationsRepository: recent locations as Sheet1 entries and
 * saved locations as MyLocationsItem entries. The two lists are changed through separate method
 * sets. Recent-location edits take whole Sheet1 objects, while removing a saved location takes
 * only an id string.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import talravex.jan.imeteo.free.pocasie.model.entities.MyLocationsItem
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.repository.LastLocationsRepository

class LastLocationViewModel(application: Application) :AndroidViewModel(application)
{
    private val lastLocationRepository: LastLocationsRepository = LastLocationsRepository(application)

    val lastLocations: LiveData<List<Sheet1>> = lastLocationRepository.lastLocations
    val myLocations: LiveData<List<MyLocationsItem>> = lastLocationRepository.myLocations

    fun insert(sheet1: Sheet1) = lastLocationRepository.insert(sheet1)

    fun update(sheet1: Sheet1) = lastLocationRepository.update(sheet1)

    fun delete(sheet1: Sheet1) = lastLocationRepository.delete(sheet1)

    fun deleteAll() = lastLocationRepository.deleteAll()

    fun insertMyLocation(myLocationsItem: MyLocationsItem) = lastLocationRepository.insertMyLocation(myLocationsItem)

    /**
     * Removes a saved location by its String id rather than by the item object.
     */
    fun deleteMyLocation(id: String) = lastLocationRepository.deleteMyLocation(id)
}
