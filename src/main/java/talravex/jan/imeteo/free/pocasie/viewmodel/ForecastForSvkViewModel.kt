/*
 * Gives the UI SvkForecast rows as LiveData read from SvkRepository at construction, and forwards
 * downloads and row-level edits to that repository.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.dbentities.SvkForecast
import talravex.jan.imeteo.free.pocasie.model.repository.SvkRepository

class ForecastForSvkViewModel
    (application: Application) : AndroidViewModel(application)
{
    private val svkRepository: SvkRepository = SvkRepository(application)
    val forecastData: LiveData<List<SvkForecast>> = svkRepository.forecastData


    // No result is returned, so callers see new rows only through forecastData, if the repository
    // updates the store behind it.
    fun downloadData()
    {
        svkRepository.downloadData()
    }

    fun insert(svkForecast: SvkForecast) = svkRepository.insert(svkForecast)

    fun update(svkForecast: SvkForecast) = svkRepository.update(svkForecast)

    fun delete(svkForecast: SvkForecast) = svkRepository.delete(svkForecast)

    fun deleteAll() = svkRepository.deleteAll()
}
