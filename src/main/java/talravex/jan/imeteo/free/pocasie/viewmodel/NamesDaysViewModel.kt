/*
 * Exposes todayName, tomorrowName and namesNames, read once from NamesDaysRepository at
 * construction, and forwards deleteAll to it.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import talravex.jan.imeteo.free.pocasie.model.repository.NamesDaysRepository

class NamesDaysViewModel(application: Application) : AndroidViewModel(application)
{
    private val repo = NamesDaysRepository(application)
    val todayName = repo.todayName
    val tomorrowName = repo.tomorrowName
    val namesNames = repo.namesNames

    fun deleteAll() = repo.deleteAll()
}
