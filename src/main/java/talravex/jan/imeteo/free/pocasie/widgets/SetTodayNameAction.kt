/*
 * Looks up the name day for a given date inside an Anko async block, checking the local names-days
 * table first and falling back to a synchronous network request. The result goes back on the UI
 * thread through one of three callbacks: a stored entry, a freshly fetched and saved entry, or a
 * fallback when neither is available.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.model.entities.NamesDays
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import java.io.IOException

class TodayNameTask(
    private val settings: ActWeatherWidgetSettings,
    private val day: Int,
    private val month: Int,
    val views: RemoteViews,
    val context: Context,
    val appWidgetManager: AppWidgetManager,
    val appWidgetId: Int
) : Function1<AnkoAsyncContext<ActWeatherWidgetSettings>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<ActWeatherWidgetSettings>) {
        // The month is zero-based here, so one is added before the lookup. For example, month 0
        // with day 5 queries January 5.
        val namesDaysObject = settings.namesDaysDao.findTodayName(day, month + 1)
        if (namesDaysObject != null && namesDaysObject.name != "") {
            asyncContext.uiThread(TodayNameFound(this, namesDaysObject))
        } else {
            val call = RetrofitClient.getNamesService().getTodayNames("sk")
            val json = try {
                call.execute()
            } catch (e: IOException) {
                null
            }
            if (json != null && json.isSuccessful && json.body() != null) {
                val fetchNameDayParent = json.body()
                val fetchNameDay = fetchNameDayParent!!.data
                val namesDays = NamesDays(
                    fetchNameDay.namedays.name,
                    fetchNameDay.dates.day,
                    fetchNameDay.dates.month
                )
                // Saving the fetched entry lets a later run for the same date be answered from the
                // table without another request.
                settings.namesDaysDao.insert(namesDays)
                asyncContext.uiThread(TodayNameMatch(this, namesDays))
            } else {
                // A failed request, a failed HTTP response or an empty body all end here.
                asyncContext.uiThread(TodayNameFallback(this))
            }
        }
    }
}
