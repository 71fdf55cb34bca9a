/*
 * Shows lightning strikes as markers on a Google Map whose camera is fitted to a fixed
 * latitude/longitude box, fed by the LiveData of LightningViewModel. The map arrives
 * asynchronously through getMapAsync, so both the LiveData observer and onMapReady call
 * showLightningsOnMap, and markers appear whichever of the two finishes last. The lightnings map
 * is shared state: the observer refills it and the same instance is handed to
 * InfoWindowLightningAdapter. The reload button asks the view model to download again, and the
 * fresh data returns through the observer.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

import java.util.HashMap

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.Lightning
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningResponse
import talravex.jan.imeteo.free.pocasie.view.adapters.InfoWindowLightningAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.LightningViewModel

class LightningFragment : AbsNavDrawCloserFragment(),OnMapReadyCallback {


    // VARIABLES
    private var mMap: GoogleMap? = null
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var viewModel : LightningViewModel
    /**
     * Keyed by latitude and longitude joined as text, so lat 48.5 and long 17.1 give "48.517.1";
     * the markers use this same string as their title.
     */
    private val lightnings :HashMap<String,Lightning> = HashMap()

    // COMPANION OBJECT - FRAGMENT INSTANCE
    companion object{
        fun newInstance() : LightningFragment = LightningFragment()
    }


    //OVERRIDE METHODS
    override
    fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        val view = inflater.inflate(R.layout.frg_lightning, container,false)
        // The map fragment sits inside the inflated layout, so it is looked up in the child
        // fragment manager; mMap stays null until onMapReady runs.
        mapFragment= childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment
        mapFragment.getMapAsync(this)

        return view
    }


    override
    fun onActivityCreated(savedInstanceState : Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, and the observer is bound to
        // viewLifecycleOwner, so it stops when the view is destroyed.
        viewModel = ViewModelProviders.of(this).get(LightningViewModel::class.java)

        viewModel.allLightningResponse.observe(viewLifecycleOwner, object : Observer<LightningResponse?> {
            override fun onChanged(lightningResponse : LightningResponse?) {
                // Markers are redrawn from the LiveData value, not from lightnings, so this can
                // run before the map below is refilled. If the map is not ready yet, onMapReady
                // draws them.
                if (mMap != null) {
                    showLightningsOnMap()
                }

                // A null or empty response keeps the previous entries in lightnings, and the toast
                // below is still shown.
                if (lightningResponse != null&&lightningResponse.lightning.isNotEmpty()) {

                    // Clearing first drops strikes missing from the new response; two strikes with
                    // the same coordinates share a key, so the later one wins.
                    lightnings.clear()

                    for (l in lightningResponse.lightning) {
                        lightnings[l.loc.lat.toString() + l.loc.long] = l
                    }
                }
                Toast.makeText(activity, R.string.data_updated, Toast.LENGTH_SHORT).show()
            }
        })
    }



    override
    fun onViewCreated(view : View,savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // isInternetAvailable gets the clicked view and the activity, and downloadData runs only
        // when it returns true.
        view!!.findViewById<ImageButton>(R.id.lightningFragment_button_reloadData).setOnClickListener({ v ->
            if (HelperMethods.isInternetAvailable(v, activity!!)) {
                viewModel.downloadData()
            }
        })
    }



    private
    fun showLightningsOnMap() {
        // Clearing before adding makes a reload replace the markers instead of stacking them; a
        // null LiveData value leaves the map empty.
        this.mMap!!.clear()
        val lightningResponse = viewModel.allLightningResponse.value
        if (lightningResponse != null) {
            val lightningList = lightningResponse.lightning

            if (lightningList != null) {
                for (l in lightningList) {
                    if (mMap != null) {
                        // The icon depends on the pulse type and peak amplitude, and the title
                        // equals the key used in lightnings.
                        mMap!!.addMarker(MarkerOptions()
                                .title(l.loc.lat.toString() + l.loc.long)
                                .icon(HelperMethods.getLightningIcon(l.ob.pulse.type, l.ob.pulse.peakamp, context!!))
                                .position(LatLng(l.loc.lat, l.loc.long)))
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap
        //set bounds for map camera
        val bottomLeft = LatLng(48.392957, 16.782627) //left-bottom
        val topRight = LatLng(49.034915, 22.683472) //right-top
        val slovakiaBounds = LatLngBounds(bottomLeft, topRight)
        // The bounds camera update needs the map to be laid out, so it waits for the loaded
        // callback; padding is 0.
        this.mMap!!.setOnMapLoadedCallback {
            if (mMap != null) {
                this.mMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(slovakiaBounds, 0))
            }
        }
        if (this.mMap != null) {
            // The adapter holds the same HashMap, so the observer's later refills reach it without
            // setting a new adapter.
            this.mMap!!.setInfoWindowAdapter(InfoWindowLightningAdapter(context!!, lightnings))
        }
        // The my-location layer is turned on only when the permission flag is set; the lint
        // warning is suppressed because no permission check happens here.
        if (Constants.PERMISSION_LOCATION_ENABLED) {
            if (mMap != null) {
                mMap!!.isMyLocationEnabled = true
            }
        }
        try {
            // loadRawResourceStyle throws NotFoundException when the raw resource is absent, and
            // setMapStyle returns false when the JSON cannot be parsed.
            val success = mMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style))
            if (!success!!) {
                Log.e("MAPS", "Style parsing failed.")
            }
        } catch (e : Resources.NotFoundException) {
            Log.e("MAPS", "Can't find style. Error: ", e)
        }
        // strikes that arrived before the map was ready
        showLightningsOnMap()

    }
}
