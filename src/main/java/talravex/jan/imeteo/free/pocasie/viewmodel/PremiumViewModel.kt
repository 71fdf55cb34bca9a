/*
 * Holds purchase-screen state: the index of the chosen item and the list of billing SkuDetails on
 * offer, which is set from outside.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.SkuDetails

class PremiumViewModel(application: Application) : AndroidViewModel(application)
{
    val selectedItem: MutableLiveData<Int> = MutableLiveData()
    val listOfAvailableItems: MutableLiveData<List<SkuDetails>> = MutableLiveData()

    init
    {
        // Selection starts at 0 so observers get a value at once; listOfAvailableItems has no
        // value until set.
        selectedItem.value = 0
    }
}
