package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.jvm.internal.Ref
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.WarningsResponse

/**
 * Handles the response from the warnings API request for a widget. This class is responsible for
 * parsing the response, creating a list of [Meteowarning] objects, and updating the widget
 * with the parsed data. If an exception occurs during processing, a "no warnings" state is displayed.
 *
 * On a network failure the widget is drawn from the warnings cached in the database.
 */
class WarningsWidgetSettingsUpdateAppWidget1(
    val settings: WarningsWidgetSettings,
    val context: Context,
    val appWidgetManager: AppWidgetManager,
    val appWidgetId: Int,
    val views: RemoteViews,
    val county: String?
) : Callback<ResponseBody> {

    /**
     * Handles the response from the API call.
     * Parses the response body, creates a list of [Meteowarning] objects, and updates the widget
     * with the parsed data. If an exception occurs during processing, a "no warnings" state is displayed.
     * @param call The Call object representing the API request.
     * @param response The Response object containing the API response data.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val listOfWarnings = ArrayList<Meteowarning>()
        try {
            var jsonObject: JSONObject?
            val jsonResponse = response.body()!!.string()
            val jObj = JSONObject(jsonResponse)
            // "meteowarning" is either a single object or an array of objects
            if (jObj.optJSONObject("meteowarning") != null) {
                jsonObject = jObj.getJSONObject("meteowarning")
                listOfWarnings.add(settings.createMeteoWarning(jsonObject))
            } else {
                // A feed without the key has no warnings.
                val arr = jObj.optJSONArray("meteowarning") ?: JSONArray()
                var i = 0
                val count = arr.length()
                // Loops over indices 0 to count - 1; an empty array adds nothing.
                while (i <= count - 1) {
                    // Throws ClassCastException if an element is not an object, which the catch
                    // turns into the no-warnings state.
                    jsonObject = arr[i] as JSONObject
                    listOfWarnings.add(settings.createMeteoWarning(jsonObject))
                    i++
                }
            }
        } catch (e: Exception) {
            settings.noWarnings(context, appWidgetManager,  appWidgetId, views)
            return
        }
        // The DAO must be initialised before the background block reads
        // settings.warningsDao.
        settings.initDao(context)
        // The cache is replaced on a background thread, so the widget is updated below before the
        // warnings are known to be stored.
        doAsync(task = UpdateAppWidgetResponseAction(this, listOfWarnings))
        // Reached only when parsing succeeded; a failed parse returns from the catch above.
        val meteoWarningResponse = WarningsResponse(listOfWarnings)
        settings.setWaningWidget(meteoWarningResponse, county!!, context, appWidgetManager, appWidgetId, views)
    }

    /**
     * Called when the API call fails.
     * Shows the warnings cached in the database.
     * @param call The Call object representing the API request.
     * @param t The Throwable object containing the failure information.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // On failure the cached warnings are read in the background and drawn into the widget.
        settings.initDao(context)

        val oldWarnings = Ref.ObjectRef<ArrayList<Meteowarning>>()
        oldWarnings.element = ArrayList()
        doAsync(task = UpdateAppWidgetFailureAction(this, oldWarnings))
    }
}
