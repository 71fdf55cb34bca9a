/*
 * Supplies place suggestions from three sources. The first is a DAO taken from the shared database
 * instance and exposed as LiveData. The second is a bundled localization.json asset parsed with
 * Gson. The third is a web place search whose matching results are posted to
 * autocompletWebLiveData. Writes to the DAO are handed to doAsync, so the caller returns at once
 * and gets no result or completion signal. getWebAutocompletData sends its request synchronously
 * and reports only through the LiveData, never through a return value.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import java.io.IOException
import java.io.InputStream
import java.util.Locale

import kotlin.text.Charsets

import org.jetbrains.anko.doAsync

import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.AutocompleteData
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.getplacelocation.FoundPlaces
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class AutocompleteRepository(application: Application) {
    private val autocompleteDataDao: AutocompleteDataDao
    /**
     * Receives the filtered web results. It is posted to only after a successful response, so a
     * failed search leaves the earlier value in place.
     */
    val autocompletWebLiveData = MutableLiveData<List<Sheet1>>()
    private val context: Context = application.applicationContext
    val autocompleteLiveData: LiveData<List<Sheet1>>

    init {
        autocompleteDataDao = DatabaseImpl.getInstance(application).autocompleteDataDao()
        // Assigned once in the constructor, so every read of autocompleteLiveData returns this
        // same LiveData instance.
        autocompleteLiveData = autocompleteDataDao.getAutocompleteData()
    }

    fun insert(sheet1: Sheet1) {
        doAsync {
            autocompleteDataDao.insert(sheet1)
        }
    }

    fun insertAll(autocompleteData: List<Sheet1>) {
        // Queues one separate background insert per item, so an empty list does nothing and no
        // single transaction covers the batch.
        for (sheetData in autocompleteData) insert(sheetData)
    }

    fun update(sheet1: Sheet1) {
        doAsync {
            autocompleteDataDao.update(sheet1)
        }
    }

    fun delete(sheet1: Sheet1) {
        doAsync {
            autocompleteDataDao.delete(sheet1)
        }
    }

    fun deleteAll() {
        doAsync {
            autocompleteDataDao.deleteAll()
        }
    }

    /**
     * Returns null when the asset cannot be read. Malformed JSON is not caught here, so Gson's
     * parse exception reaches the caller.
     */
    fun getAutocompleteData(): AutocompleteData? {
        val localizationString = loadJSONFromAsset()
        return if (localizationString != null) {
            Gson().fromJson(localizationString, AutocompleteData::class.java)
        } else null
    }

    private fun loadJSONFromAsset(): String? {
        return try {
            val inputStream : InputStream = context.assets.open("localization.json")
            // The buffer is sized from available() and filled by a single read() call, with that
            // estimate taken as the full length of the asset.
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charsets.UTF_8)

        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
    }

    // Keeps only places whose city or village name matches the searched text exactly
    fun getWebAutocompletData(text: String) {

        // The call is only built here. execute() below sends it and blocks the calling thread
        // until the response arrives.
        val callFindCity = RetrofitClient.getFindPlaceService().getPlaceLocation(text, "jsonv2", "1", "5", "sk-SK")

            try {
                val response: Response<List<FoundPlaces>> = callFindCity.execute()
                // A response that is not successful posts nothing, and so does any exception from
                // the request, which the catch below swallows. Either way, observers keep their
                // previous list.
                if (response.isSuccessful) {
                    val body: List<FoundPlaces>? = response.body()

                       val sheetList = ArrayList<Sheet1>()
                        // The searched text and the candidate names are both lowercased and
                        // stripped of Slovak diacritics before they are compared.
                        val strippedCityName = removeSpacialCharacters(text).trim()

                        if (body != null) {
                            for (foundPlace in body) {
                                var city: String

                                    // City is checked before village, and a place matching neither
                                    // is skipped. For example, a city of "Košice" normalizes to
                                    // "kosice" and matches the text "Kosice ", which is lowercased
                                    // and trimmed to "kosice". The stored name keeps its original
                                    // diacritics. Candidate names are not trimmed, so a trailing
                                    // space on them prevents a match.
                                    city = if (foundPlace.address.city?.let { removeSpacialCharacters(it) } == strippedCityName) {
                                        foundPlace.address.city ?: continue

                                    } else if (foundPlace.address.village?.let { removeSpacialCharacters(it) } == strippedCityName)
                                        foundPlace.address.village ?: continue
                                    else continue

                                    // A missing country or county becomes an empty string, so the
                                    // Sheet1 row never holds null in these fields.
                                    val country = foundPlace.address.country ?: ""
                                    val county = foundPlace.address.county ?: ""

                                    // Each match becomes a Sheet1 row with empty strings and 0L in
                                    // the positions not filled from the search result.
                                    sheetList.add(
                                        Sheet1(
                                            "",
                                            city,
                                            country,
                                            county,
                                            foundPlace.lat,
                                            foundPlace.lon,
                                            "",
                                            0L
                                        )
                                    )
                            }
                        }
                     // postValue publishes to the main thread, since execute() above requires a
                     // background thread.
                     autocompletWebLiveData.postValue(sheetList)
                }

            } catch (ignored: Exception) {}

    }

    /**
     * Only the listed letters are mapped, and any other accented letter passes through unchanged.
     * For example, "Žilina" is lowercased to "žilina" and then becomes "zilina". Lowercasing uses
     * the device's default locale.
     */
    fun removeSpacialCharacters(city: String): String {
        // Lowercasing comes first, so each listed letter is replaced in either case.
        return city.lowercase(Locale.getDefault()).replace("š", "s")
            .replace("ľ", "l")
            .replace("ó", "o")
            .replace("č", "c")
            .replace("ď", "d")
            .replace("ť", "t")
            .replace("ž", "z")
            .replace("ý", "y")
            .replace("á", "a")
            .replace("í", "i")
            .replace("é", "e")
            .replace("ú", "u")
            .replace("ä", "a")
            .replace("ô", "o")
            .replace("ň", "n")
    }

}
