/*
 * Supplies the name-day names for today and tomorrow. As soon as the repository is built,
 * findNames looks each date up in the local table. When a date has no entry, or its name is empty,
 * that name is fetched from the network service for "sk" and stored. Either way, the name is
 * posted to todayName or tomorrowName on the UI thread. namesNames exposes the whole stored table.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import talravex.jan.imeteo.free.pocasie.model.dao.NamesDaysDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.NamesDays
import talravex.jan.imeteo.free.pocasie.model.entities.names.NamesResponse
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class NamesDaysRepository(application: Application) {


    val namesNames: LiveData<List<NamesDays>>

    private val namesDaysDao: NamesDaysDao

    /**
     * Both names are assigned only inside uiThread blocks, so observers get them on the main
     * thread.
     */
    val todayName = MutableLiveData<String>()
    var tomorrowName = MutableLiveData<String>()

    init {
        val database = DatabaseImpl.getInstance(application)
        namesDaysDao = database.namesDaysDao()
        namesNames = namesDaysDao.selectAll()
        findNames()
    }

    fun downloadTodayName() {
        doAsync {
            // execute() blocks until the response arrives. That is acceptable only because it runs
            // inside doAsync.
            val response = RetrofitClient.namesService.getTodayNames("sk").execute()
            if (response.isSuccessful && response.body() != null) {
                val namesResponse: NamesResponse = response.body()!!
                // The row is saved with the day and month given in the response, so a later
                // findNames for that date finds it locally.
                val item = NamesDays(namesResponse.data.namedays.name, namesResponse.data.dates.day, namesResponse.data.dates.month)
                namesDaysDao.insert(item)
                uiThread {
                    todayName.value = item.name
                }
            }
        }
    }


    fun downloadTomorrowName() {
        doAsync {
            val response = RetrofitClient.namesService.getTomorrowNames("sk").execute()
            if (response.isSuccessful && response.body() != null) {
                val namesResponse: NamesResponse = response.body()!!
                val item = NamesDays(namesResponse.data.namedays.name, namesResponse.data.dates.day, namesResponse.data.dates.month)
                namesDaysDao.insert(item)
                uiThread {
                    tomorrowName.value = item.name
                }
            }
        }
    }

    fun deleteAll() {
        doAsync {
            namesDaysDao.deleteAll()
        }
    }

    fun findNames() {
        doAsync {
            val calendar = Calendar.getInstance()
            val currentDate = Date()
            calendar.time = currentDate

            // Calendar.MONTH counts from zero, so the query adds 1. For 14 March, month is 2 and
            // the query uses 3.
            val month = calendar[Calendar.MONTH]
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val name = namesDaysDao.findTodayName(day, month + 1)
            if (name == null || name.name == "") {
                // downloadTodayName starts its own doAsync. findNames therefore moves on to
                // tomorrow without waiting for the download.
                downloadTodayName()
            } else {
                uiThread {
                    todayName.value = name.name
                }
            }

            // Adding one day rolls over month and year. For 31 December, nextDay is 1 and
            // nextMonth is 0, so the query uses day 1, month 1.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            val nextMonth = calendar[Calendar.MONTH]
            val nextDay = calendar.get(Calendar.DAY_OF_MONTH)
            val nextName = namesDaysDao.findTodayName(nextDay, nextMonth + 1)
            if (nextName == null || nextName.name == "") {
                downloadTomorrowName()
            } else {
                uiThread {
                    tomorrowName.value = nextName.name
                }
            }
        }
    }


}
