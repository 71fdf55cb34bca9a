/*
 * Fetches the meteorological warnings feed with Retrofit, turns the raw JSON body into a
 * WarningsResponse and publishes it through LiveData. A single shared instance starts the download
 * when it is first created. downloadData enqueues the request, and its callback parses each
 * warning with createMeteoWarning, then posts the finished list to allWarningsResponse for
 * observers. The feed's "meteowarning" and "area" keys can each hold one object or an array, and
 * both shapes end up as lists.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Area
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Areas
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Attributes
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.WarningsResponse
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.dbentities.Warning
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class WarningsRepository(application: Application) {

    private val TAG = "WarningsRepository"

    companion object {

        private var instance: WarningsRepository? = null

        /**
         * Creates the repository on the first call and returns that same one afterwards. The
         * application passed on later calls is ignored, and creation starts a download through
         * init.
         */
        fun getInstance(application: Application): WarningsRepository {
            if (instance == null)
                instance =
                    WarningsRepository(application)
            return instance!!
        }
    }

    /**
     * Holds the latest parsed warnings. It has no value until the first successful parse, and each
     * later successful download replaces it.
     */
    val allWarningsResponse = MutableLiveData<WarningsResponse>()

    /**
     * Starts a network fetch as soon as the repository is built, so calling getInstance is enough
     * to get data loading.
     */
    init {
        downloadData()
    }

    fun downloadData(){
        val call = RetrofitClient.getJsonApiService().getWarnings()
        // The request runs asynchronously and parsing happens in the callback. postValue hands the
        // result to the main thread whichever thread runs the callback.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                val meteoWarnings = arrayListOf<Meteowarning>()
                try {
                    // A null body throws here and is caught below, so nothing is posted.
                    val responseString =
                        response.body()!!.string()
                    val obj = JSONObject(responseString)

                    // "meteowarning" may be a single object or an array of objects
                    if (obj.optJSONObject("meteowarning") != null) {
                        val warning = obj.getJSONObject("meteowarning")
                        meteoWarnings.add(createMeteoWarning(warning))
                    } else {
                        // A feed without the key has no warnings.
                        val meteowarningsJsonArray = obj.optJSONArray("meteowarning") ?: JSONArray()
                        for (warningIndex in 0 until meteowarningsJsonArray.length()) {
                            // An element that is not a JSON object throws ClassCastException,
                            // which the catch below handles like any parse error, dropping the
                            // whole batch.
                            val warning = meteowarningsJsonArray.get(warningIndex) as JSONObject
                            meteoWarnings.add(createMeteoWarning(warning))
                        }
                    }

                } catch (exception: Exception) {
                    Log.e(TAG, "Can not parse warnings data")
                    exception.printStackTrace()
                    return
                }
                // This posts only when parsing completes, so observers keep the previous value
                // or none on failure.
                allWarningsResponse.postValue(
                    WarningsResponse(meteoWarnings)
                )
            }

            // Network errors are only logged, so allWarningsResponse keeps whatever value it held
            // before.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e(TAG, "Can not load warnings data")
                t.printStackTrace()
            }

        })
    }

    @Throws(JSONException::class)
    private fun createMeteoWarning(jsonObj: JSONObject): Meteowarning {

        // Every key read here is required. A missing one throws JSONException to the caller, which
        // aborts parsing of the whole feed in downloadData.
        val attributesObj = jsonObj.getJSONObject("attributes")
        val start = attributesObj.getString("start")
        val end = attributesObj.getString("end")
        val type = jsonObj.getString("type")
        val degree = jsonObj.getString("degree")
        val desc = jsonObj.getString("desc")
        val areaList = arrayListOf<Area>()

        val areasObj = jsonObj.getJSONObject("areas")

        // "area" may be an array of objects or a single object
        if (areasObj.optJSONArray("area") != null) {
            val areasJsonArray = areasObj.getJSONArray("area")
            for (index in 0 until areasJsonArray.length()) {
                val area = areasJsonArray.get(index) as JSONObject
                val name = area.getString("name")
                areaList.add(
                    Area(name)
                )
            }
        } else {
            val area = areasObj.getJSONObject("area")
            val name = area.getString("name")
            areaList.add(
                Area(name)
            )
        }

        val attrs = Attributes(start, end)
        // Areas starts empty and is filled after the Meteowarning is built, so the warning's list
        // holds every collected area name in feed order.
        val areas = Areas()
        val warning = Meteowarning(attrs, type, degree, desc, areas)
        warning.areas.area.addAll(
            areaList
        )

        return warning
    }

    fun insert(warning: Warning) {
        doAsync {

        }
    }

    fun update(warning: Warning) {
        doAsync {

        }
    }

    fun delete(warning: Warning) {
        doAsync {

        }
    }

    fun deleteAllWarning() {
        doAsync {

        }
    }

    private fun downloadDataAndFillDatabase() {
        doAsync {

        }
    }

    fun populaWithDataIfEmpty() = downloadDataAndFillDatabase()

}
