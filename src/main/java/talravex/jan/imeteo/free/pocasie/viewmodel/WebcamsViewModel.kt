/*
 * Asks the Retrofit webcam service for webcams near a coordinate and returns a LiveData that is
 * filled when the call completes. Each call makes a new request and a new LiveData. setRadius
 * changes the radius only for later calls.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.model.entities.webcams.Webcam
import talravex.jan.imeteo.free.pocasie.model.entities.webcams.WebcamsResponse
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class WebcamsViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "WebcamsViewModel"

    private var radius = Constants.WEBCAMS_RADIUS

    /**
     * The returned LiveData starts empty. On success it gets the webcam list, or null if result is
     * null. On a network failure it gets null. If the response code is unsuccessful or the body is
     * null, it is never set.
     */
    fun getWebcamsNearby(lat: String?, lng: String?): LiveData<List<Webcam>> {
        val webcamsData = MutableLiveData<List<Webcam>>()

        RetrofitClient.webcamService.getNearbyWebcams(
            "YOUR_RAPIDAPI_KEY", checkDoubleFromString(lat), checkDoubleFromString(lng), radius)
            .enqueue(object : Callback<WebcamsResponse> {
                override fun onResponse(call: Call<WebcamsResponse>, response: Response<WebcamsResponse>) {

                    if(response.isSuccessful){
                        val response = response.body()
                        if(response != null){
                            Log.i(TAG, "Data loaded")
                            webcamsData.value = response.result?.webcams
                        } else {
                            Log.e(TAG, "Can not load webcam data. Response body is NULL")
                        }
                    } else {
                        Log.e(TAG, "Can not load webcam data. Code: ${response.code()}")
                    }
                }

                override fun onFailure(call: Call<WebcamsResponse>, t: Throwable) {
                    Log.e(TAG, "Can not load webcam data")
                    t.printStackTrace()
                    webcamsData.value = null
                }
            })
        return webcamsData
    }

    private fun checkDoubleFromString(value: String?): Double {
        // Unparseable or null input becomes 0.0. For example, "48.15" gives 48.15, while "abc" or
        // null gives 0.0.
        return value?.toDoubleOrNull() ?: 0.0
    }

    fun setRadius(radius: Int){
        this.radius = radius
    }
}
