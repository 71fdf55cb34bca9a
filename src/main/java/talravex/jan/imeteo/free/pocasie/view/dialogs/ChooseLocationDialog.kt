/*
 * Dialog that lets the user pick a place from an autocomplete list, stores the choice, and hands
 * it back to the fragment that opened it. onCreateView must run first, because it assigns the
 * lateinit text field that the observer set up in onActivityCreated fills with an adapter. When an
 * item is picked with a blank altitude, its county is cleared and the altitude is fetched over the
 * network before getSheet runs. On failure or an empty reply the altitude becomes "0.00". getSheet
 * then saves the item as a MyLocationsItem, delivers it to the target fragment, and closes the
 * dialog.
 */
package talravex.jan.imeteo.free.pocasie.view.dialogs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.utils.KeyboardUtil
import talravex.jan.imeteo.free.pocasie.model.entities.MyLocationsItem
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.LastLocationViewModel

class ChooseLocationDialog : DialogFragment() {

    /**
     * Latest non-null list from the view model; the adapter is rebuilt from it on every change.
     */
    private var autocompleteLiveData: List<Sheet1>? = null
    private lateinit var autocompleteViewModel: AutocompleteViewModel
    private lateinit var autocompleteTv: AutoCompleteTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.dialog_set_my_location, container, false)
        //close
        v.findViewById<TextView>(R.id.close_button).setOnClickListener {
            dismiss()
        }

        //autocomplete
        autocompleteTv = v.findViewById<ConstraintLayout>(R.id.include6).findViewById(R.id.location_autocomp_tv)
        // The clear icon sits inside the same included layout as the text field and empties it.
        v.findViewById<ConstraintLayout>(R.id.include6).findViewById<ImageView>(R.id.clear_text_view).setOnClickListener {
            autocompleteTv.setText("")
        }
        with(autocompleteTv) {
            onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                activity?.let { KeyboardUtil.hideKeyboard(it) }
                // Get the data item for this position
                val sheet1 = parent.getItemAtPosition(position) as Sheet1
                // Items that already carry an altitude skip the network lookup and go straight to
                // getSheet.
                if (sheet1.alt == "") {
                    sheet1.county = ""
                    RetrofitClient.getAltitudeService.getLocationAlt(sheet1.lat!!.toDouble(), sheet1.lon!!.toDouble()).enqueue(object : Callback<Double> {
                        override fun onFailure(call: Call<Double>, t: Throwable) {
                            // The fallback altitude lets the pick still complete, so the dialog
                            // never stays open waiting on a failed lookup.
                            sheet1.alt = "0.00"
                            getSheet(sheet1)
                        }

                        override fun onResponse(call: Call<Double>, response: Response<Double>) {
                            // A response with no body takes the same path as a failed request.
                            response.body()?.let {
                                sheet1.alt = it.toString()
                                getSheet(sheet1)
                            } ?: onFailure(call, Throwable("empty altitude response"))
                        }
                    })
                } else {
                    getSheet(sheet1)
                }
            }
        }
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        autocompleteViewModel = ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)
        // Observed with this fragment as lifecycle owner, so updates stop once the dialog is gone;
        // null emissions are ignored.
        autocompleteViewModel.allAutocompleteData.observe(this, Observer { autocompleteList ->
            if (autocompleteList != null) {
                this.autocompleteLiveData = autocompleteList
                // If the dialog is not attached to an activity, the field gets a null adapter.
                autocompleteTv.setAdapter(activity?.let { AutocompleteArrayAdapter(it, autocompleteLiveData, true) })
            }
        })
    }

    /**
     * Runs on the main thread, either straight from the click or from the Retrofit callback. It
     * requires idString to be non-null, otherwise the !! throws before anything is stored.
     */
    fun getSheet(sheet1: Sheet1) {
        val lastLocViewModel = ViewModelProviders.of(this).get(LastLocationViewModel::class.java)
        lastLocViewModel.insertMyLocation(MyLocationsItem(
            sheet1.idString!!,
            sheet1.city,
            sheet1.county,
            sheet1.region,
            sheet1.lat,
            sheet1.lon,
            sheet1.alt
        ))
        val i = Intent()
        i.putExtra("setLocation", sheet1)
        // This calls the target fragment's onActivityResult directly, with request code 5 and the
        // item under "setLocation". With no target fragment nothing is delivered, but the location
        // is still inserted and the dialog dismissed.
        this.targetFragment?.onActivityResult(5, Activity.RESULT_OK, i)
        dismiss()
    }

}
