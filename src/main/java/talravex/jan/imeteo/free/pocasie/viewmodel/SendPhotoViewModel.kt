/*
 * Holds the fields of a photo submission form as LiveData so they outlive the screen that edits
 * them. The images map links string keys to bitmaps.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import java.util.HashMap

class SendPhotoViewModel(application: Application) : AndroidViewModel(application) {

    var name: MutableLiveData<String> = MutableLiveData()
    var description: MutableLiveData<String> = MutableLiveData()
    var locality: MutableLiveData<String> = MutableLiveData()
    var youtube: MutableLiveData<String> = MutableLiveData()

    val images: MutableLiveData<HashMap<String, Bitmap>> = MutableLiveData()

    init {
        // Starting with an empty map means code can add to images.value without first checking for
        // null.
        images.value = HashMap()
    }


}
