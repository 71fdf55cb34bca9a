/*
 * Looks up the name for a day on a background thread, first in the local names table and, if it is
 * missing or empty, through a synchronous call to the names service. A downloaded name is stored,
 * and one of three UI-thread tasks shows the result.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.model.entities.NamesDays
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import java.io.IOException

class SetTodayNameTask(val widget: ActWeatherWidget, private val day: Int, private val month: Int, val appWidgetId: Int, val context: Context, val appWidgetManager: AppWidgetManager): (AnkoAsyncContext<ActWeatherWidget>) -> Unit {

    override fun invoke(it: AnkoAsyncContext<ActWeatherWidget>) {
        // The month is incremented before the lookup, so a zero-based Calendar.MONTH of 2 queries
        // month 3.
        val findName = widget.namesDaysDao.findTodayName(day, month + 1)

        if (findName == null || findName.name == "") {
            // An IOException becomes null and ends in the empty-label branch.
            val response = try {
                RetrofitClient.namesService.getTodayNames("sk").execute()
            } catch (e: IOException) {
                null
            }
            if (response != null && response.isSuccessful && response.body() != null) {
                // The stored row takes its day and month from the response, not from the requested
                // values.
                val nameOfTheDay = NamesDays(response.body()!!.data.namedays.name, response.body()!!.data.dates.day, response.body()!!.data.dates.month)
                widget.namesDaysDao.insert(nameOfTheDay)
                it.uiThread (SetTodayNameFetchedTask(this, nameOfTheDay))
            } else {
                it.uiThread (SetTodayNameEmptyTask(this))
            }
        } else {
            it.uiThread (SetTodayNameFoundTask(this, findName))
        }
    }
}
