/*
 * Serves Sheet1 suggestion lists from two sources: a stored list and results for a text query,
 * each exposed as LiveData taken from the repository. Write calls and getWebLiveData pass their
 * arguments to the repository unchanged and return what it returns.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.AutocompleteData
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.repository.AutocompleteRepository

class AutocompleteViewModel(application: Application) : AndroidViewModel(application)
{
    private val autocompleteRepository: AutocompleteRepository = AutocompleteRepository(application)
    val allAutocompleteData: LiveData<List<Sheet1>> = autocompleteRepository.autocompleteLiveData
    /**
     * This is mutable and is the repository's own object, so anything the repository posts for web
     * queries appears here.
     */
    val autocompleteWebData: MutableLiveData<List<Sheet1>> = autocompleteRepository.autocompletWebLiveData
    /**
     * Nullable, and read once at construction from its own AutocompleteRepository instance rather
     * than from autocompleteRepository.
     */
    val autocompleteData: AutocompleteData? = AutocompleteRepository(application).getAutocompleteData()


    fun insert(sheet1: Sheet1) = autocompleteRepository.insert(sheet1)

    fun insertAll(sheets: List<Sheet1>) = autocompleteRepository.insertAll(sheets)

    fun update(sheet1: Sheet1) = autocompleteRepository.update(sheet1)

    fun delete(sheet1: Sheet1) = autocompleteRepository.delete(sheet1)

    fun deleteAll() = autocompleteRepository.deleteAll()

    fun getWebLiveData(text:String) = autocompleteRepository.getWebAutocompletData(text)
}
