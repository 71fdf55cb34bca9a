/*
 * Keeps a local table of day forecasts in step with two remote feeds and exposes it to observers
 * as LiveData. Single-row writes go to the DAO on background tasks so callers never block.
 * downloadData fetches the short-term feed. In one background task it wipes the table, stores each
 * day from today onward, and only then requests the long-term feed, whose days from a week ahead
 * are added row by row through insert. Dates stored by both downloads are rewritten by formatDate
 * into year-first order.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.model.dao.SvkDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.ForecastLongterm
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.LongTermForecastResponse
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.LongtermRecord
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.Record
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.SvkForecastResponse
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.dbentities.SvkForecast
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class SvkRepository(val application: Application) {
    private val TAG = "SvkRepository"
    /**
     * Taken from the shared database instance; it backs the LiveData below and every write in this
     * class.
     */
    private val svkDao: SvkDao = DatabaseImpl.getInstance(application).svkDao()
    /**
     * Read once when the repository is built; the same object is handed to every caller.
     */
    val forecastData: LiveData<List<SvkForecast>> = svkDao.getAllSvkForecasts()

    /**
     * Each write is handed to doAsync and returns at once; two calls made back to back run as
     * independent tasks, with no promise about which finishes first.
     */
    fun insert(svkForecast: SvkForecast) {
        doAsync {
            svkDao.insert(svkForecast)
        }
    }

    fun update(svkForecast: SvkForecast) {
        doAsync {
            svkDao.update(svkForecast)
        }
    }

    fun delete(svkForecast: SvkForecast) {
        doAsync {
            svkDao.delete(svkForecast)
        }
    }

    fun deleteAll() {
        doAsync {
            svkDao.deleteAll()
        }
    }


    fun downloadData() {
        val service = RetrofitClient.getXmlApiServiceWithJsonConverter()
        val call = service.getSvkForecastData()
        call.enqueue(object : Callback<SvkForecastResponse> {
            override fun onResponse(call: Call<SvkForecastResponse>, response: Response<SvkForecastResponse>) {
                if (response.isSuccessful) {
                    if (response.body() == null)
                        Log.e(TAG, "Can not load webcam data. Response body is NULL")
                    else {
                        Log.i(TAG, "Data loaded")

                        // The wipe and the day inserts run in one background task, in this order;
                        // separate tasks could finish the wipe after some inserts and lose days.
                        doAsync {
                        svkDao.deleteAll()

                        // The body was checked for null before this task was started.
                        val forecast: Forecast? = response.body()!!.forecast
                        if (forecast != null) {
                            val forecastList: List<Record>? = forecast.record
                            if (forecastList != null) {
                                for (index in 0 until forecastList.size) {
                                    // Each missing field becomes an empty string, which is what
                                    // lets the !! calls in the insert below pass.
                                    val minTemp: String? = if (forecastList[index].temperature?.temperatureAttributes?.min == null) "" else forecastList[index].temperature!!.temperatureAttributes!!.min
                                    val maxTemp: String? = if (forecastList[index].temperature?.temperatureAttributes?.max == null) "" else forecastList[index].temperature!!.temperatureAttributes!!.max
                                    val status: String? = if (forecastList[index].status == null) "" else forecastList[index].status
                                    val bio: String? = if (forecastList[index].bio?.bioAttributes?.value == null) "" else forecastList[index].bio!!.bioAttributes!!.value
                                    val text: String? = if (forecastList[index].text == null) "" else forecastList[index].text
                                    var date: String? = if (forecastList[index].dateAttributes?.date == null) "" else forecastList[index].dateAttributes!!.date
                                    var windText = ""

                                    // Turns a dash-separated date into the dotted form that both
                                    // the parse pattern below and formatDate expect.
                                    if(date != null && date.contains("-"))
                                        date = date.replace("-", ".")

                                    // A record without a date cannot be placed, so it is skipped.
                                    if (date.isNullOrEmpty())
                                        continue

                                    val sdf = SimpleDateFormat("dd.MM.yyyy")
                                    val c1C = Calendar.getInstance() // today
                                    val c2C = Calendar.getInstance() // date
                                    c1C.time = Date()

                                    // Starts as the current moment, so a date that fails to parse
                                    // is treated as today and the record is kept.
                                    var d2 = Date()
                                    try {
                                        d2 = sdf.parse(date)
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }

                                    c2C.time = d2

                                    // Marks the record for dropping. With today at day 100 of the
                                    // year, a record at day 99 is marked and day 100 is not; any
                                    // record in an earlier year is marked whatever its day.
                                    var resultB = false
                                    // Records dated before today are dropped.
                                    if(c2C.get(Calendar.YEAR) < c1C.get(Calendar.YEAR) || c2C.get(Calendar.YEAR) == c1C.get(Calendar.YEAR)
                                        && c2C.get(Calendar.DAY_OF_YEAR) < c1C.get(Calendar.DAY_OF_YEAR)) {
                                        resultB = true
                                    }

                                    // The three wind attributes are joined with spaces; without a
                                    // wind element the text stays empty.
                                    if (forecastList[index].wind != null) {
                                        windText = forecastList[index].wind!!.windAttributes?.direction + " " +
                                                forecastList[index].wind!!.windAttributes?.speed + " " +
                                                forecastList[index].wind!!.windAttributes?.unit
                                    }

                                    if(!resultB)
                                        svkDao.insert(SvkForecast(minTemp!!, maxTemp!!, status!!, bio!!, text!!, formatDate(date!!), windText))
                                }
                            }
                        }

                        // Called only after the wipe and the short-term inserts have run in this
                        // task, so this refresh's deleteAll cannot remove the long-term rows.
                        downloadLongtermData()
                        }
                    }
                }
                else Log.e(TAG, "Can not load webcam data. Code: " + response.code())
            }

            // A network failure leaves the table as it was, since the wipe happens only after a
            // non-null body arrives.
            override fun onFailure(call: Call<SvkForecastResponse>, t: Throwable) {
                Log.e(TAG, "Can not load svk weather data")
                t.printStackTrace()
            }
        })
    }

    /**
     * Requests the long-term feed. Retrofit hands the response to the main thread, so each kept
     * day goes through insert to reach the DAO on its own background task.
     */
    private fun downloadLongtermData() {
        val service = RetrofitClient.getXmlApiServiceWithJsonConverter()
        val call = service.getLongtermSvkForecast()
        call.enqueue(object : Callback<LongTermForecastResponse>{
            override fun onResponse(call: Call<LongTermForecastResponse>, response: Response<LongTermForecastResponse>) {
                if(response.isSuccessful) {
                    // Cutoff date: today plus seven days, with Calendar rolling over month and
                    // year as needed.
                    val c = Calendar.getInstance()
                    c.time = Date()
                    c.add(Calendar.DATE, 7)

                    // Unlike the short-term path, a null body is simply skipped through the safe
                    // call.
                    val forecast: ForecastLongterm? = response.body()?.forecast
                    if(forecast != null) {
                        val forecastList: List<LongtermRecord>? = forecast.record
                        if(forecastList != null) {
                            for(index in 0 until forecastList.size) {
                                // A record without a date cannot be placed, so it is skipped.
                                if (forecastList[index].attributes.date.isNullOrEmpty())
                                    continue

                                // The fixed offsets read the date as a two-digit day, a two-digit
                                // month and a four-digit year, whatever the separators are.
                                val year = forecastList[index].attributes.date.substring(6, 10).toInt()
                                val month = forecastList[index].attributes.date.substring(3, 5).toInt()
                                val day = forecastList[index].attributes.date.substring(0, 2).toInt()

                                // Keeps a record dated on or after the cutoff; Calendar months
                                // count from zero, hence the +1. With the cutoff on day 10 of
                                // month 4, a record for 10.04 or 11.04 of that year passes, 09.04
                                // does not, and any later year passes.
                                if(c.get(Calendar.YEAR) < year || (c.get(Calendar.YEAR) == year && (c.get(Calendar.MONTH) + 1) < month)
                                    || (c.get(Calendar.YEAR) == year && (c.get(Calendar.MONTH) + 1) == month &&
                                                 c.get(Calendar.DAY_OF_MONTH) <= day)) {

                                    val date = forecastList[index].attributes.date.replace("-", ".")
                                    // Min, max and status come straight from the record; bio, text
                                    // and wind are stored empty.
                                    insert(SvkForecast(forecastList[index].attributes.minTemp, forecastList[index].attributes.maxTemp,
                                                forecastList[index].attributes.status,"","", formatDate(date),"" ))
                                }

                            }
                        }
                    }

                }
            }

            // A failed long-term request is dropped without logging; the short-term rows already
            // stored remain.
            override fun onFailure(call: Call<LongTermForecastResponse>, t: Throwable) {}
        })
    }

    /**
     * Turns a day.month.year string into year.month.day. It moves the four-digit year to the front
     * and the two-digit day to the end, and keeps the middle slice of separator, month and
     * separator as is, so "dd.MM.yyyy" becomes "yyyy.MM.dd". Expects at least ten characters.
     */
    fun formatDate(date: String): String {
        return date.substring(6, 10) + date.substring(2, 6) + date.substring(0, 2)
    }

}
