/*
 * Shows a map screen with three modes switched from a bottom navigation bar: weather markers on a
 * Google map, a temperature map in a WebView, and webcam markers on the same Google map. The map
 * arrives asynchronously through onMapReady. The weather and webcam lists arrive through LiveData
 * observers registered in onActivityCreated. Either side can come first, so the drawing methods
 * check mMap or the current list, and observers redraw only when their tab is selected. Tapping a
 * marker's info window finds the list item whose name equals the marker title, then posts an event
 * for weather or opens a detail activity for a webcam.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.events.EventActWeatherItemClicked
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherItem
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.entities.webcams.Webcam
import talravex.jan.imeteo.free.pocasie.view.activities.WebcamsDetailActivity
import talravex.jan.imeteo.free.pocasie.view.adapters.InfoWindowActWeatherAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.InfoWindowWebcamsAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.ActWeatherViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.WebcamsViewModel

/**
 * Implements OnMapReadyCallback so getMapAsync can hand back the map, and the navigation listener
 * so tab taps switch between the three modes.
 */
class MapsFragment : AbsNavDrawCloserFragment(), OnMapReadyCallback, BottomNavigationView.OnNavigationItemSelectedListener {

    companion object {
        /**
         * Builds the fragment with no arguments; all state is loaded later from the view models
         * and the map callback.
         */
        fun newInstance(): MapsFragment {
            return MapsFragment()
        }
    }

    /**
     * Rebuilt each time a weather item is added. openWeatherMap reads it only when actWeatherData
     * is non-empty, and the list becomes non-empty in the same observer pass that assigns this
     * field.
     */
    private lateinit var infoWindowActWeather: InfoWindowActWeatherAdapter
    /**
     * Assigned by the webcam observers. updateWebcamMap reads it only inside its loop over
     * webcamData, so an empty list never touches it before it is set.
     */
    private lateinit var infoWindowWebcams: InfoWindowWebcamsAdapter
    /**
     * Null until onMapReady runs. Code paths either check it or use !!, and the !! paths expect
     * the map to be ready.
     */
    private var mMap: GoogleMap? = null
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var viewModelActWeather: ActWeatherViewModel
    private lateinit var viewModelWebcams: WebcamsViewModel
    /**
     * Localization table used to turn each raw weather code into local text plus day or night icon
     * and background names.
     */
    private var weatherLocalizationData: List<WeatherLocalizationDatum>? = null
    /**
     * One list instance for the fragment's life. It is cleared and refilled in place rather than
     * replaced, and the weather adapter is built from it.
     */
    private val actWeatherData = ArrayList<ActWeatherItem>()
    /**
     * Replaced wholesale by each webcam result. It is cast to ArrayList when an adapter is built
     * from it.
     */
    private var webcamData: List<Webcam> = ArrayList()

    /**
     * Stored when a GPS fix is available at start; the fetch in onActivityCreated uses the local
     * value instead.
     */
    private var userLocation: Location? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frg_maps, container, false)
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = childFragmentManager.findFragmentById(R.id.maps_map_view) as SupportMapFragment
        // onMapReady is called later on this fragment; until then mMap stays null.
        mapFragment.getMapAsync(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tab taps call onNavigationItemSelected, which picks one of the three open methods.
        view.findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener(this)
        // Starts in weather mode. If the map or the data is not ready yet, this only hides the
        // other views, and the weather observer redraws when data arrives.
        openWeatherMap()
    }

    /**
     * Clears every marker first, so switching back from webcams leaves only weather markers.
     */
    private fun openWeatherMap() {
        mMap?.clear()
        val webView = requireView().findViewById<WebView>(R.id.maps_temperature_web_view)
        webView.visibility = View.GONE
        val searchButton = requireView().findViewById<Button>(R.id.search_webcams_btn)
        searchButton.visibility = View.GONE
        // The info window adapter and click handler are only installed once both the map and at
        // least one weather item exist.
        if (mMap != null && actWeatherData.isNotEmpty()) {
            mMap!!.setInfoWindowAdapter(infoWindowActWeather)
            mMap!!.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener {
                // Linear search by marker title. The first item with an equal city wins, so
                // duplicate city names resolve to the earliest one. With no match, nothing is
                // posted.
                override fun onInfoWindowClick(marker: Marker?) {
                    var clickedWeatherItem: ActWeatherItem? = null
                    for (actWeatherItem in actWeatherData) {
                        if (actWeatherItem.city == marker!!.title) {
                            clickedWeatherItem = actWeatherItem
                            break
                        }
                    }
                    if (clickedWeatherItem != null) {
                        EventBus.getDefault().post(EventActWeatherItemClicked(clickedWeatherItem))
                    }
                }
            })
        }
        // Brings the map back after the temperature mode hid it.
        mapFragment.view?.visibility = View.VISIBLE
        for (actWeatherItem in actWeatherData) {
            if (mMap != null) {
                // Coordinates are converted to Double. Anchor 0.5, 0.5 centres the icon on the
                // point rather than hanging it from its bottom edge.
                mMap!!.addMarker(MarkerOptions().title(actWeatherItem.city).position(LatLng(actWeatherItem.lat.toDouble(), actWeatherItem.lng.toDouble()))
                        .anchor(0.5f, 0.5f)
                        .icon(bitmapDescriptorFromVector(requireActivity().applicationContext, getImage(actWeatherItem.icon))))
            }
        }
        // Hides the loading overlay once markers are placed, even if there were none to place.
        requireView().findViewById<LinearLayout>(R.id.downloading_data_layout).visibility = View.GONE
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun openTemperatureMap() {
        mapFragment.view?.visibility = View.GONE
        val searchButton = requireView().findViewById<Button>(R.id.search_webcams_btn)
        searchButton.visibility = View.GONE
        val webView = requireView().findViewById<WebView>(R.id.maps_temperature_web_view)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true

        // Fixed centre and zoom query parameters appended to the widget URL; they are not tied to
        // the Google map camera.
        val mapParams = "&lat=48.674967820852075&lon=19.98138427734375&z=8"
        val widgetUrl = "http://www.infoclimat.fr/cartes/iframe.php?authkey=&param=temperature$mapParams"
        var htmlCode = "<html><body>"
        htmlCode += "<iframe seamless src=\"$widgetUrl\" style=\"position: absolute; top: 0; right: 0; bottom: 0: left: 0; width: 100%; height: 100%\"></iframe>"
        htmlCode += "</body></html>"

        requireView().findViewById<WebView>(R.id.maps_temperature_web_view).visibility = View.VISIBLE
        // loadData renders the HTML string directly, with a null encoding argument.
        requireView().findViewById<WebView>(R.id.maps_temperature_web_view).loadData(htmlCode, "text/html", null)
    }

    /**
     * Webcam mode clears weather markers, hides the WebView, and shows the search button so the
     * user can query the visible area.
     */
    private fun openWebcamsMap() {
        mMap?.clear()
        val webView = requireView().findViewById<WebView>(R.id.maps_temperature_web_view)
        webView.visibility = View.GONE
        val searchButton = requireView().findViewById<Button>(R.id.search_webcams_btn)
        searchButton.visibility = View.VISIBLE
        mapFragment.view?.visibility = View.VISIBLE
        updateWebcamMap()
    }

    /**
     * Draws a marker for each webcam that has a location. It does not clear the map; callers that
     * need a fresh map clear it first. It uses mMap!!, so the map must be ready whenever
     * webcamData is non-empty. With an empty list the loop never runs, and the adapter and
     * listener from the previous mode stay in place.
     */
    private fun updateWebcamMap() {
        for (item in webcamData) {
            val lat = item.location?.latitude
            val lng = item.location?.longitude
            mMap!!.setInfoWindowAdapter(infoWindowWebcams)
            // Re-set on every iteration with the same objects, so the net effect is one adapter
            // and one listener for the whole list.
            mMap!!.setOnInfoWindowClickListener(object: GoogleMap.OnInfoWindowClickListener {
                override fun onInfoWindowClick(marker: Marker?) {
                    var clickedWebcamItem: Webcam?  = null
                    for (webcamItem in webcamData) {
                        // The first webcam whose title equals the marker title is opened; with no
                        // match, nothing starts.
                        if (webcamItem.title == marker!!.title) {
                            clickedWebcamItem = webcamItem
                            break
                        }
                    }
                    if (clickedWebcamItem != null) {
                        // Passes the coordinates, the title and the current preview image to the
                        // detail screen. The location, image and current values must be non-null
                        // here, or the !! throws.
                        val webcamsDetailIntent = Intent(requireContext(), WebcamsDetailActivity::class.java)
                        webcamsDetailIntent.putExtra("locationLat", clickedWebcamItem.location!!.latitude)
                        webcamsDetailIntent.putExtra("locationLon", clickedWebcamItem.location!!.longitude)
                        webcamsDetailIntent.putExtra("title", clickedWebcamItem.title)
                        webcamsDetailIntent.putExtra("image", clickedWebcamItem.image!!.current!!.preview)
                        startActivity(webcamsDetailIntent) }
                }
            })
            // The camera drawable is rendered into a bitmap at its intrinsic size, so the marker
            // icon matches the resource's own dimensions.
            var drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_camera_blue)
            drawable!!.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
            )
            var bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
            )
            var canvas = Canvas(bitmap)
            drawable.draw(canvas)
            // Webcams with no location, or a location missing either coordinate, get no marker.
            if (lat != null && lng != null) {
                val marker = mMap?.addMarker(MarkerOptions().title(item.title).position(LatLng(lat, lng))
                        .anchor(0.5f, 0.5f))
                marker!!.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.downloading_data_layout).visibility = View.GONE

    }

    /**
     * View models are scoped to this fragment, so the LiveData they return is observed with the
     * fragment as owner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModelActWeather = ViewModelProviders.of(this).get(ActWeatherViewModel::class.java)
        viewModelWebcams = ViewModelProviders.of(this).get(WebcamsViewModel::class.java)

        // Hidden until the webcam tab is chosen; openWebcamsMap makes it visible.
        requireView().findViewById<Button>(R.id.search_webcams_btn).visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.search_webcams_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mMap != null) {
                    if (HelperMethods.isInternetAvailable(v, requireActivity())) {
                        // The search is centred on the current camera target rather than on the
                        // user's location.
                        val mapTargetLat = mMap!!.cameraPosition.target.latitude
                        val mapTargetLon = mMap!!.cameraPosition.target.longitude
                        val projection = mMap!!.projection
                        val visibleRegion = projection.visibleRegion
                        // The radius is the distance between two corners of the visible region,
                        // taken from Location.distanceTo in metres and divided by 1000. The result
                        // is truncated to whole kilometres, so 85,400 m becomes 85.
                        val left = visibleRegion.nearLeft
                        val right = visibleRegion.farLeft
                        val mapRadistLeftLocation = Location("first")
                        val mapRadistRightLocation = Location("second")
                        mapRadistLeftLocation.latitude = left.latitude
                        mapRadistLeftLocation.longitude = left.longitude
                        mapRadistRightLocation.latitude = right.latitude
                        mapRadistRightLocation.longitude = right.longitude
                        val distance = (mapRadistLeftLocation.distanceTo(mapRadistRightLocation) / 1000).toInt()
                        Log.i("diameter", distance.toString() + mapTargetLat.toString() + " " + mapTargetLon.toString())
                        // The radius is set before the fetch so that getWebcamsNearby can use it.
                        viewModelWebcams.setRadius(distance)
                        requireView().findViewById<LinearLayout>(R.id.downloading_data_layout).visibility = View.VISIBLE
                        // Each result clears the map and redraws only webcams, then
                        // updateWebcamMap hides the loading overlay shown just above.
                        viewModelWebcams.getWebcamsNearby(mapTargetLat.toString(), mapTargetLon.toString()).observe(this@MapsFragment, Observer { webcams ->
                            if (webcams != null) {
                                mMap!!.clear()
                                webcamData = webcams
                                infoWindowWebcams = InfoWindowWebcamsAdapter(requireContext(), webcamData as ArrayList<Webcam>)
                                updateWebcamMap() } })
                    } } }
        })
        // The GPS-based prefetch runs only when GPS is on and permission is granted. A null fix
        // skips it, leaving onMapLoaded to fetch around the camera target instead.
        if (LocationUtil.isGpsEnabled(requireContext()) && LocationUtil.checkLocationPermission(requireActivity())) {
            val location = LocationUtil.getLocation(requireContext())
            if (location != null) {
                userLocation = location
                viewModelWebcams.getWebcamsNearby(location.latitude.toString(), location.longitude.toString()).observe(this, Observer { cams ->
                    if (cams != null) {
                        webcamData = cams
                        infoWindowWebcams = InfoWindowWebcamsAdapter(requireContext(), webcamData as ArrayList<Webcam>)
                        // Webcams are drawn now only if their tab is open; otherwise they wait for
                        // openWebcamsMap.
                        if (requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId == R.id.action_webcams_map) {
                            updateWebcamMap() }
                    } })
            }
        }
        viewModelActWeather.populateWithDataIfEmpty()
        // The weather observer is registered inside the localization observer, so building items
        // always has a localization table to look up.
        viewModelActWeather.weatherLocalizationData.observe(this, Observer { localization ->
            if (localization != null) {
                weatherLocalizationData = localization
                viewModelActWeather.actWeatherData.observe(this@MapsFragment, Observer { actWeather ->
                    if (actWeather != null) {
                        // Cleared before the rebuild, so each update replaces the previous set
                        // instead of appending to it.
                        actWeatherData.clear()
                        for (item in actWeather) {
                            var localizedWeather = ""
                            var nightIcon = ""
                            var nightCard = ""
                            val calendar: Calendar = Calendar.getInstance()
                            val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
                            // Uses the device's current hour, not sunrise or sunset. Hours 0 to 5
                            // and 19 to 23 count as night, so 18:59 is still day and 19:00 is
                            // night.
                            val isNight = (hour < 6) || (hour > 18)
                            var location = com.luckycatlabs.sunrisesunset.dto.Location(item.lat.toDouble(), item.lng.toDouble())
                            // Sunrise and sunset are computed for the item's own coordinates in
                            // one fixed time zone, then joined as "sunrise - sunset" for display.
                            var calculator = SunriseSunsetCalculator(location, "Europe/Bratislava")
                            var officialSunrise = calculator.getOfficialSunriseForDate(Calendar.getInstance())
                            var officialSunset = calculator.getOfficialSunsetForDate(Calendar.getInstance())
                            var sunriseSunsetData = officialSunrise + " - " + officialSunset
                            // Every matching localization row is checked, so a later match
                            // overwrites an earlier one. With no match, or with a null local name,
                            // the three strings stay empty and getImage falls back to its default
                            // icon.
                            for (locItem in weatherLocalizationData.orEmpty()) {
                                if (locItem.weather == item.weather) {
                                    if (locItem.weatherLocal != null) {
                                        localizedWeather = "${locItem.weatherLocal}"
                                        if (isNight) {
                                            nightIcon = "${locItem.icNight}"
                                            nightCard = "${locItem.bgNight}"
                                        } else {
                                            nightIcon = "${locItem.icDay}"
                                            nightCard = "${locItem.bgDay}"
                                        }
                                    } } }
                            // The rebuilt item carries localized text and the chosen icon and
                            // background in place of the raw values; the other fields are copied
                            // through.
                            actWeatherData.add(ActWeatherItem(item.city, localizedWeather, item.tempC, nightIcon, item.feelslikeC,
                                    item.windKph, item.pressureMb, item.relativeHumidity, sunriseSunsetData,
                                    nightCard, item.lat, item.lng, item.dewpointC, item.distanceKm, item.region
                            ))
                            // This runs inside the item loop, so the adapter is rebuilt and the
                            // map is redrawn after each added item. The last pass shows the full
                            // list.
                            infoWindowActWeather = InfoWindowActWeatherAdapter(requireContext(), actWeatherData)
                            if (requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId == R.id.action_weather_map) {
                                openWeatherMap()
                            }
                        }
                    } }) } })
    }

    /**
     * Adds weather markers on top of whatever is already drawn, without clearing or titles, and
     * only while the weather tab is selected.
     */
    private fun updateWeatherMap() {
        if (requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId == R.id.action_weather_map) {
            for (item in actWeatherData) {
                mMap?.addMarker(MarkerOptions().position(LatLng(item.lat.toDouble(), item.lng.toDouble()))
                        .anchor(0.5f, 0.5f)
                        .icon(bitmapDescriptorFromVector(requireActivity().applicationContext, getImage(item.icon)))
                )
            }
        }
    }

    // renders a drawable resource into a bitmap usable as a marker icon
    private fun bitmapDescriptorFromVector(context: Context, vectorDrawableResourceId: Int): BitmapDescriptor {
        // The drawable must exist for this id, or the !! throws.
        val vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId)
        vectorDrawable!!.setBounds(20, 20, vectorDrawable.intrinsicWidth + 20,
                vectorDrawable.intrinsicHeight + 20)
        // The bitmap is sized to the drawable's intrinsic dimensions, and ARGB_8888 keeps
        // transparent areas transparent on the map.
        val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Maps an icon code from the localization table to a drawable resource. Any code not listed
     * falls back to the day icon.
     */
    private fun getImage(s: String): Int {
        when (s) {
            "am_thunder" -> return R.drawable.thunder
            "am_cloudy" -> return R.drawable.cloudy
            "am_day" -> return R.drawable.day
            "am_night" -> return R.drawable.night
            "am_cloudy_night_1" -> return R.drawable.cloudy_night_1
            "am_cloudy_night_2" -> return R.drawable.cloudy_night_2
            "am_cloudy_night_3" -> return R.drawable.cloudy_night_3
            "am_cloudy_day_1" -> return R.drawable.cloudy_day_1
            "am_cloudy_day_2" -> return R.drawable.cloudy_day_2
            "am_cloudy_day_3" -> return R.drawable.cloudy_day_3
            "am_snowy_6" -> return R.drawable.snowy_6
            "am_snowy_5" -> return R.drawable.snowy_5
            "am_snowy_4" -> return R.drawable.snowy_4
            "am_snowy_3" -> return R.drawable.snowy_3
            "am_rainy_3" -> return R.drawable.rainy_3
            "am_rainy_4" -> return R.drawable.rainy_4
            "am_rainy_5" -> return R.drawable.rainy_5
            "am_rainy_6" -> return R.drawable.rainy_6
            "am_rainy_7" -> return R.drawable.rainy_7
        }
        return R.drawable.day
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // Stored so that the tab methods and observers can draw on it from now on.
        mMap = googleMap

        // add boundaries to map
        val builder = LatLngBounds.Builder()

        // Two corner points define the bounds that the camera fits once the map has loaded.
        builder.include(LatLng(48.392957, 16.782627))
        builder.include(LatLng(49.034915, 22.683472))

        val bounds = builder.build()


        // The blue location dot is enabled only when the shared permission flag says location
        // access was granted.
        if (Constants.PERMISSION_LOCATION_ENABLED) {
            mMap?.isMyLocationEnabled = true
        }

        // customize map look
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            val success = mMap!!.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                    context, R.raw.style))

            // setMapStyle returns false when the JSON cannot be parsed; the map then keeps its
            // default look.
            if (!success) {
                Log.e("MAPS", "Style parsing failed.")
            }
        } catch (e: Resources.NotFoundException) {
            // A missing style resource is logged and the map still works unstyled.
            Log.e("MAPS", "Can't find style. Error: ", e)
        }

        // update map when it is loaded
        mMap!!.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback{
            // The camera move waits for the loaded callback because newLatLngBounds without
            // explicit view dimensions needs the map to have finished layout. Padding 0 lets the
            // bounds touch the edges.
            override fun onMapLoaded() {
                if (mMap != null) {
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
                }
                // When no GPS prefetch has produced webcams, they are fetched around the camera's
                // new centre. They are only stored, not drawn; selecting the webcam tab draws
                // them.
                if (webcamData.isEmpty()) {
                    val mapTargetLat = mMap!!.cameraPosition.target.latitude
                    val mapTargetLon = mMap!!.cameraPosition.target.longitude
                    viewModelWebcams.getWebcamsNearby(mapTargetLat.toString(), mapTargetLon.toString()).observe(this@MapsFragment, Observer { webcams ->
                        if (webcams != null) {
                            webcamData = webcams
                            infoWindowWebcams = InfoWindowWebcamsAdapter(requireContext(), webcamData as ArrayList<Webcam>)
                        } })
                }
            }
        })
    }

    /**
     * Returns true for every item, so the tapped tab is always shown as selected; ids not listed
     * do nothing else.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_weather_map -> {
                openWeatherMap()
            }
            R.id.action_temperature_map -> {
                openTemperatureMap()
            }
            R.id.action_webcams_map -> {
                openWebcamsMap()
            }
        }
        return true
    }
}
