/*
 * Downloads lightning data once per ViewModel, on the first access to allLightningResponse, and
 * keeps the latest successful result in LiveData. A failed call, a non-2xx response or a null body
 * only logs an error and leaves the previous value in place.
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

import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningResponse
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class LightningViewModel(application: Application) : AndroidViewModel(application)
{
    private val TAG = "LightningViewModel"
    /**
     * The lazy block creates the LiveData and then starts the download. The callback runs later,
     * by which time the lazy value is set, so it writes into this same object.
     */
    private val mutableLightningResponse: MutableLiveData<LightningResponse> by lazy {
        MutableLiveData<LightningResponse>().also {
            downloadData()
        }
    }

    /**
     * A read-only view of the mutable holder; the first read starts the download.
     */
    val allLightningResponse: LiveData<LightningResponse>
    get() {
        return mutableLightningResponse
    }


    /**
     * This is asynchronous: it returns at once, and a result arrives only through the callback.
     */
    fun downloadData(){
        val call: Call<LightningResponse> = RetrofitClient.jsonBaseapiService.getLightnings()

        call.enqueue(object : Callback<LightningResponse>
        {
            override fun onResponse(call: Call<LightningResponse>, response: Response<LightningResponse>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // Retrofit on Android delivers enqueue callbacks on the main thread, which
                        // setting value requires.
                        mutableLightningResponse.value = response.body()
                    } else {
                        Log.e(TAG, "Can not load lightning data. Response body is NULL")
                    }
                } else {
                    Log.e(TAG, "Can not load lightning data. Code: ${response.code()}")
                }
            }

            override fun onFailure(call: Call<LightningResponse>, t: Throwable) {
                Log.e(TAG, "Can not load lightning data. Code: ${t.message}")
            }

        })
    }
}
