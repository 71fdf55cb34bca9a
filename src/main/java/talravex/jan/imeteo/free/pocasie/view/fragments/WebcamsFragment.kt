/*
 * Shows a grid of webcams near a chosen point, filled from three sources: the location saved in
 * settings when the screen opens, a city picked from the autocomplete field, or a fresh device fix
 * requested through the my-location icon. Each source passes latitude and longitude strings to
 * WebcamsViewModel.getWebcamsNearby and observes the returned LiveData. Each non-null result
 * replaces webcamData, is pushed into the shared WebcamsBaseAdapter and redraws the grid.
 * onCreateView wires the listeners, but the adapter and view models are assigned only in
 * onActivityCreated, so the listeners rely on that having run before any user action.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.GridView
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.utils.KeyboardUtil
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.webcams.Webcam
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.WebcamsBaseAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.WebcamsViewModel

class WebcamsFragment : AbsNavDrawCloserFragment() {

    internal val TAG = "WebcamsFrag"
    /**
     * Holds the list currently shown in the grid. It starts empty and is replaced as a whole by
     * each result, and onActivityCreated loads the saved location only while it is still empty.
     */
    internal var webcamData: List<Webcam> = ArrayList()
    /**
     * Set from a picked suggestion only when that suggestion's field is non-null, so a null field
     * keeps the previous value; locationName below follows the same rule.
     */
    internal var locationId: String = ""
    internal var locationName: String = ""
    internal lateinit var adapter: WebcamsBaseAdapter
    internal lateinit var viewModel: WebcamsViewModel
    private lateinit var autocompleteViewModel: AutocompleteViewModel
    /**
     * Copy of the latest autocomplete list handed to the suggestion adapter; it stays null until
     * the first non-null emission.
     */
    private var autocompleteLiveData: MutableList<Sheet1>? = null
    private lateinit var autocompleteTv: AutoCompleteTextView
    /**
     * Reassigned on every getGooglePlayLoc call; the callback unregisters itself after the first
     * usable fix.
     */
    lateinit var locationCallback: LocationCallback
    private var userLocation: Location? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.frg_webcams, container, false)

        // The search box is an included layout, so the text field and both icons are looked up
        // inside that container by their inner ids.
        autocompleteTv = v.findViewById<ConstraintLayout>(R.id.webcams_autocomplete_tv).findViewById(R.id.location_autocomp_tv)
        val deleteIv = v.findViewById<ConstraintLayout>(R.id.webcams_autocomplete_tv).findViewById<ImageView>(R.id.delete_img_view)
        deleteIv.visibility = View.GONE
        val myLocationIv = v.findViewById<ConstraintLayout>(R.id.webcams_autocomplete_tv).findViewById<ImageView>(R.id.my_location_iv)
        myLocationIv.visibility = View.VISIBLE
        myLocationIv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Clears the field before asking for the device position, so it no longer shows
                // the previously picked city.
                autocompleteTv.setText("")
                getCamsInMyLocation()
            }

        })

        autocompleteTv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                // Items of the suggestion adapter are Sheet1 entries, and the picked one supplies
                // the coordinates passed to the view model.
                val sheet1 = p0?.getItemAtPosition(pos) as Sheet1
                //TODO nepouzite data z autocomplete adaptera
                if (sheet1.idString != null)
                    locationId = sheet1.idString!!
                if (sheet1.city != null)
                    locationName = sheet1.city!!
                Log.i(TAG, "Selected: ${sheet1.lat} ${sheet1.lon}")
                // The observer is bound to the fragment's lifecycle, so LiveData stops delivering
                // results once the fragment is destroyed.
                viewModel.getWebcamsNearby(sheet1.lat, sheet1.lon).observe(this@WebcamsFragment, object:
                        Observer<List<Webcam>> {
                    override fun onChanged(weatherData: List<Webcam>?) {
                        if (weatherData != null) {
                            webcamData = weatherData
                            adapter.setWebcamList(webcamData)
                            adapter.notifyDataSetChanged()
                            try {
                                // Scrolls back to the first webcam so a new list is seen from the
                                // top; any exception, such as when the view is already gone, is
                                // swallowed.
                                this@WebcamsFragment.view!!.findViewById<GridView>(R.id.gridview).smoothScrollToPosition(0)
                            } catch (e: Exception) {
                            }
                        }
                    }
                })
                // Hides the soft keyboard after a pick, but only while the fragment is attached to
                // an activity.
                activity?.let { KeyboardUtil.hideKeyboard(it) }
            }
        }
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(WebcamsViewModel::class.java)
        autocompleteViewModel = ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)

        // Each non-null emission rebuilds the suggestion adapter from a fresh mutable copy; a null
        // emission leaves the current adapter in place.
        autocompleteViewModel.allAutocompleteData.observe(this, object: Observer<List<Sheet1>>{
            override fun onChanged(autoCompleteListString: List<Sheet1>?) {
                if (autoCompleteListString != null) {
                    autocompleteLiveData = autoCompleteListString.toMutableList()
                    autocompleteTv.setAdapter(activity?.let {
                        AutocompleteArrayAdapter(it,
                                autocompleteLiveData, true)
                    })
                }
            }
        })


        // The grid adapter starts with the usually empty webcamData and is later refreshed through
        // setWebcamList.
        adapter = activity?.let { WebcamsBaseAdapter( it, webcamData) }!!
        view!!.findViewById<GridView>(R.id.gridview).adapter = adapter


        val settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        val userLocation = settingsViewModel.userLocation
        // When the stored location is null, no initial load happens, and the grid stays empty
        // until the user searches or asks for the device position.
        val location = userLocation!!.value


        if (webcamData.isEmpty() && location != null) {
            // String concatenation turns the coordinates into text, so latitude 48.1 and longitude
            // 17.1 are passed as "48.1" and "17.1".
            viewModel.getWebcamsNearby((""+location.latitude), (""+location.longitude)).observe(this, object : Observer<List<Webcam>> {
                override fun onChanged(weatherData: List<Webcam>?) {
                    if (weatherData != null) {
                        webcamData = weatherData
                        adapter.setWebcamList(webcamData)
                        adapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    companion object {

        fun newInstance(): WebcamsFragment {
            return WebcamsFragment()
        }
    }

    fun getCamsInMyLocation() {
        // Continues only when the GPS check, which may show a dialog, and the permission check
        // both pass; otherwise no update is requested here.
        if(context?.let { LocationUtil.isGpsEnabledWithDialog(it) }!!){
            if(LocationUtil.checkLocationPermission(requireActivity())){
                getGooglePlayLoc()
            }
        }
    }

    /**
     * Requests high-accuracy location updates, uses the first non-null fix to load nearby webcams,
     * and then unregisters the callback.
     */
    fun getGooglePlayLoc() {
        val fusedLocationProviderClient: FusedLocationProviderClient

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity!!)

        val locationRequest = LocationRequest.create()
        if (locationRequest != null) {
            // Zero intervals ask for updates as fast as the provider can deliver them; the
            // callback stops them after the first fix.
            locationRequest.interval = 0
            locationRequest.fastestInterval = 0
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        locationCallback = object : LocationCallback() {

            @SuppressLint("MissingPermission")
            override fun onLocationResult(locationResult: LocationResult?) {

                // Stop listening once the fragment's view is gone
                if (null != view?.findViewById<GridView>(R.id.gridview)) {
                    // A null result unregisters the callback and reports the failure with a toast.
                    if (locationResult == null) {
                        fusedLocationProviderClient.removeLocationUpdates(this)
                        Toast.makeText(context, "Nepodarilo sa získať polohu", Toast.LENGTH_LONG).show()
                    }

                    if (locationResult != null)
                        // Fixes are read in order. The first non-null one unregisters, starts
                        // loading and returns, so later fixes in the same batch are ignored; a
                        // null entry before it shows the failure toast and the loop moves on.
                        for (location in locationResult.locations) {
                            if (location != null) {
                                fusedLocationProviderClient.removeLocationUpdates(this)
                                viewModel
                                        .getWebcamsNearby(location.latitude.toString(),
                                                location.longitude.toString())
                                        .observe(this@WebcamsFragment, object: Observer<List<Webcam>> {
                                            override fun onChanged(weatherData: List<Webcam>?) {
                                                if (weatherData != null) {
                                                    webcamData = weatherData
                                                    adapter.setWebcamList(webcamData)
                                                    adapter.notifyDataSetChanged()
                                                    try {
                                                        // Inside this observer, view resolves to the
                                                        // fragment's view, and any failure while scrolling
                                                        // is ignored.
                                                        view!!.findViewById<GridView>(R.id.gridview)
                                                                .smoothScrollToPosition(0)
                                                    } catch (e: Exception) {
                                                    }
                                                }
                                            }
                                        })
                                return
                            } else {
                                Toast.makeText(context, "Nepodarilo sa získať polohu", Toast.LENGTH_LONG).show()
                            }
                        }
                } else {
                    // The grid is gone because the fragment's view was destroyed, so updates are
                    // removed and any exception from that is ignored.
                    try {
                        fusedLocationProviderClient.removeLocationUpdates(this)
                    } catch (e: Exception) {
                    }

                }
            }
        }
        // A null looper makes the client deliver callbacks on the calling thread's looper, which
        // here is the main thread, since the request starts from a click.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest,
                locationCallback, null)

    }
}
