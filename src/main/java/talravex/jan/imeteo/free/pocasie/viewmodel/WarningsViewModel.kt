/*
 * Exposes the warnings repository's response LiveData and lets the screen start a download. The
 * view model stores nothing itself, so observers see whatever that repository object holds.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import talravex.jan.imeteo.free.pocasie.model.entities.warnings.WarningsResponse
import talravex.jan.imeteo.free.pocasie.model.repository.WarningsRepository

class WarningsViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "WarningsViewModel"
    private var warningsRepository: WarningsRepository? = null
    val allWarningsResponse: MutableLiveData<WarningsResponse>

    init {
        warningsRepository = WarningsRepository.getInstance(application)
        allWarningsResponse = warningsRepository!!.allWarningsResponse
        Log.i("WarningsVM", "init")
    }

    /**
     * Only starts the repository's downloadData and returns nothing itself.
     */
    fun getAllWarningsResponse_2() {
        warningsRepository!!.downloadData()
    }
}
