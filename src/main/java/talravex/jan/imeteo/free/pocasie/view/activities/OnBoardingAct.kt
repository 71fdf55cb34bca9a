/*
 * Runs a five-page first-launch walkthrough in a pager. The pages are a welcome page, a location
 * page, a storage-permission page, a theme page and a final page that opens ActMain. On the
 * location page the place comes from a GPS fix (the Play Services fused provider, or the platform
 * LocationManager when Play Services is missing) or from an autocomplete list. The inner
 * ParallaxAdapter builds every page and wires its buttons, and those handlers and the location
 * callbacks write the chosen place into this activity's public fields and advance with
 * showNextFrag. The theme page's button saves those fields as one Settings row, so whatever they
 * hold at that moment is what gets stored. Back navigation, the manual-choice button and onDestroy
 * all tear down the shared GPS requests and the loading panel.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.KeyboardUtil
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.helpers.utils.StorageUtil
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.ViewPagerParallax
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

class OnBoardingAct : AppCompatActivity() {

    companion object {
        private const val TAG = "OnboardingAct"
    }

    /**
     * Kept as a field so the autocomplete observer, back handling and resetAutocompleteAdapter can
     * reach the page views the adapter stores.
     */
    private var parallaxAdapter: ParallaxAdapter? = null
    /**
     * Read by checkDarkTheme every time a page is built, and set only by the theme switch on page
     * 3; page 3 also uses it to place the switch.
     */
    var isDarkTheme = false

    /**
     * MAX_PAGES is handed to the pager once in onCreate, while num_pages is what getCount returns
     * and what survives a configuration change; both start at 5.
     */
    private val MAX_PAGES = 5
    private var num_pages = 5
    private lateinit var settingsViewModel: SettingsViewModel
    private lateinit var autocompleteViewModel: AutocompleteViewModel
    /**
     * Set to true only when the picked autocomplete entry has an empty alt, which triggers a
     * network altitude lookup; a GPS fix or an entry with a numeric alt sets it to false.
     */
    var isForeign: Boolean = false
    var locationName: String = ""
    /**
     * Holds the idString of a picked list entry, or the fixed "5555" after any GPS fix.
     */
    var locationId = ""
    /**
     * These coordinates and the altitude of 1.0 are what gets saved on page 3 if no place was set
     * before that page's button is pressed.
     */
    var placeLatitude: Double = 48.14816000000000
    var placeLongitude: Double = 17.10674000000000
    var placeAltitude: Double = 1.0
    var placeCounty: String = ""
    /**
     * True only while the search layout replaces the description on page 1, so a back press closes
     * the search instead of changing page.
     */
    private var isAutocompleteVisible = false
    /**
     * Assigned only in getGPSNativeLocation, so it exists only after the native GPS path has
     * started; the listener cancels it on a fix.
     */
    private lateinit var countDownTimer: CountDownTimer
    /**
     * Created only in getGPSGooglePlay, which is why stopFusedUpdates checks isInitialized before
     * removing it.
     */
    lateinit var locationCallback: LocationCallback
    /**
     * Last fix received; null means no fix yet, which is the case locationNotAvailable reports.
     */
    var actLocation: Location? = null
    /**
     * Latest non-null autocomplete list, or null until the view model first delivers data.
     */
    private var autocompleteLiveData: List<Sheet1>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_on_boarding)

        parallaxAdapter = ParallaxAdapter()
        findViewById<ViewPagerParallax>(R.id.pager).adapter = parallaxAdapter
        findViewById<ViewPagerParallax>(R.id.pager).set_max_pages(MAX_PAGES)

        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        autocompleteViewModel = ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)

        // Page 1 may be built before or after the data arrives, so both this observer and
        // instantiateItem attach the adapter. A null emission is ignored and leaves the current
        // adapter in place.
        autocompleteViewModel.allAutocompleteData.observe(this, Observer { data: List<Sheet1>? ->
            if (data != null) {
                autocompleteLiveData = data
                // onboardingAutocomp is reassigned for every page the adapter builds, so this
                // finds the autocomplete field of the page built most recently.
                if (parallaxAdapter != null && parallaxAdapter!!.onboardingAutocomp != null) {
                    val autocomplete = parallaxAdapter!!.onboardingAutocomp!!.findViewById<View>(R.id.location_autocomp_tv)
                            as AutoCompleteTextView?
                    if (autocomplete != null) {
                        autocomplete.setAdapter(AutocompleteArrayAdapter(this, autocompleteLiveData, true))
                    }
                }
            }
        })

        if (savedInstanceState != null) {
            // num_pages and the page shown are read back from what onSaveInstanceState wrote.
            num_pages = savedInstanceState.getInt("num_pages")
            // Jumps without animation so the restored page appears directly.
            findViewById<ViewPagerParallax>(R.id.pager).setCurrentItem(savedInstanceState.getInt("current_page"), false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the background is reapplied each time the activity returns to
        // the foreground.
        findViewById<ViewPagerParallax>(R.id.pager).setBackgroundAsset(R.drawable.on_boarding_background)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("num_pages", num_pages)
        // Pairs with the restore in onCreate; the keys must match there.
        outState.putInt("current_page", findViewById<ViewPagerParallax>(R.id.pager).currentItem)
    }

    override fun onDestroy() {
        // Fused updates are stopped before the activity is torn down, so the fused callback cannot
        // keep writing fields or moving the pager after destruction.
        stopFusedUpdates()
        super.onDestroy()
    }

    /**
     * Removes the fused callback if one was ever created, then asks SettingsViewModel to stop its
     * own Play Services GPS request started in tryGetLocation. It is called from onDestroy,
     * onBackPressed and the manual-choice button.
     */
    private fun stopFusedUpdates() {
        if (::locationCallback.isInitialized)
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback)
        settingsViewModel.stopGooglePlayGPS(this)
    }

    /**
     * Rebinds a fresh AutocompleteArrayAdapter over the current list to the search field of the
     * last built page; it does nothing if no page has been built yet.
     */
    private fun resetAutocompleteAdapter(){
        if (parallaxAdapter != null && parallaxAdapter!!.onboardingAutocomp != null) {
            val autocomplete = parallaxAdapter!!.onboardingAutocomp!!.findViewById<View>(R.id.location_autocomp_tv)
                    as AutoCompleteTextView?
            autocomplete?.setAdapter(AutocompleteArrayAdapter(this, autocompleteLiveData, true))
        }
    }


    /**
     * Shows next page
     */
    fun showNextFrag() {
        // Called by page buttons, by both GPS success paths and by the storage-permission result,
        // always one step forward from wherever the pager currently is.
        findViewById<ViewPagerParallax>(R.id.pager).setCurrentItem(findViewById<ViewPagerParallax>(R.id.pager).currentItem + 1, true)
    }

    /**
     * Shows previous page
     */
    private fun showPreviousFrag() {
        findViewById<ViewPagerParallax>(R.id.pager).setCurrentItem(findViewById<ViewPagerParallax>(R.id.pager).currentItem - 1)
    }

    /**
     * Hides the autocomplete view if it is visible, otherwise goes to the previous page
     * or leaves the screen on the first page
     */
    override fun onBackPressed() {
        // Hides the spinner first, because a back press abandons any running location request that
        // showed it.
        findViewById<RelativeLayout>(R.id.loadingPanel).visibility = View.GONE
        // Any GPS request still running is stopped when the user goes back, so a late fix
        // cannot move the pager after the user has navigated away.
        if (mLocationManager != null)
            mLocationManager!!.removeUpdates(mLocationListener)
        stopFusedUpdates()
        // Order matters: an open search on page 1 is checked before any page test, so back then
        // only closes the search.
        when {
            isAutocompleteVisible -> {
                parallaxAdapter?.showDescriptionLayout()
            }
            // On the theme page, every page is rebuilt first (getItemPosition returns
            // POSITION_NONE), so the pages pick up a theme just chosen there before the pager
            // steps back.
            findViewById<ViewPagerParallax>(R.id.pager).currentItem == 3 -> {
                parallaxAdapter?.notifyDataSetChanged()
                showPreviousFrag()
            }
            findViewById<ViewPagerParallax>(R.id.pager).currentItem == 0 -> {
                // On the welcome page, the default back behaviour leaves the walkthrough.
                super.onBackPressed()
            }
            else -> {
                showPreviousFrag()
            }
        }
        // Runs after every branch, rebinding the list to the search field.
        resetAutocompleteAdapter()
    }

    /**
     * Handles results of the storage (98) and location (99) permission requests
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The requests themselves are made inside LocationUtil and StorageUtil when the page
        // buttons find a permission missing; the results arrive here.
        when (requestCode) {
            Constants.PERMISSIONS_REQUEST_EXTERNAL_STORAGE -> {
                // Only the first result is checked, together with a fresh permission check, and a
                // denial leaves the user on the storage page.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showNextFrag()
                }
            }
            Constants.PERMISSIONS_REQUEST_LOCATION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // With permission granted, a fix is started only if GPS is on. Otherwise
                        // the system location settings open, and the user must press the page
                        // button again after returning.
                        if (LocationUtil.isGpsEnabled(this)) {
                            tryGetLocation()
                            // Shared flag in Constants, set to true once a location request has
                            // been started and to false on denial.
                            Constants.PERMISSION_LOCATION_ENABLED = true
                        } else {
                            startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                    }
                } else {
                    Constants.PERMISSION_LOCATION_ENABLED = false
                }
            }
        }
    }

    /**
     * Show alert dialog when you don't have location
     * @return true if the location is not available, false otherwise
     */
    fun locationNotAvailable(): Boolean {
        // Hides the spinner whether or not a fix exists, since every caller ends a location
        // attempt here.
        findViewById<RelativeLayout>(R.id.loadingPanel).visibility = View.GONE
        // When no fix is stored, an alert is shown and true is returned; any exception from
        // building or showing the dialog is dropped, and the result stays true.
        if (actLocation == null) {
            val alertDialog: AlertDialog
            try {
                alertDialog = AlertDialog.Builder(this).create()
                alertDialog.run {
                    setTitle("")
                    setMessage(getString(R.string.onboarding_no_location_alert))
                    setButton(AlertDialog.BUTTON_NEUTRAL, "OK") { dialog, _ -> dialog.dismiss() }
                    show()
                }
            } catch (e: Exception) {
            }
            return true
        } else return false
    }

    /**
     * Chooses the fused provider when Play Services reports SUCCESS and the platform GPS provider
     * otherwise. In both cases the view model's own request starts too, and the spinner is shown
     * until a result, the timeout, back or the manual button hides it.
     */
    fun tryGetLocation() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            settingsViewModel.getGooglePlayGPS(this)
            getGPSGooglePlay()
        } else {
            settingsViewModel.getLocation()
            getGPSNativeLocation()
        }
        Log.i("locationGet", "tryGetLoc")
        findViewById<RelativeLayout>(R.id.loadingPanel).visibility = View.VISIBLE
    }

    private fun getGPSGooglePlay() {
        val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // An interval of 0 with high accuracy asks for fixes as fast as the provider can give
        // them; the callback removes itself after the first usable one.
        val mLocationRequest = LocationRequest.create()?.apply {
            interval = 0
            fastestInterval = 0
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // A null result ends the attempt: it stops updates, hides the spinner and shows
                // the same no-location alert as locationNotAvailable.
                if (locationResult == null) {
                    mFusedLocationClient.removeLocationUpdates(locationCallback)
                    findViewById<RelativeLayout>(R.id.loadingPanel).visibility = View.GONE
                    val alertDialog: AlertDialog
                    try {
                        alertDialog = AlertDialog.Builder(this@OnBoardingAct).create()
                        alertDialog.run {
                            setTitle("")
                            setMessage(getString(R.string.onboarding_no_location_alert))
                            setButton(AlertDialog.BUTTON_NEUTRAL, "OK") { dialog, _ -> dialog.dismiss() }
                            show()
                        }
                    } catch (e: Exception) {
                    }
                }
                if (locationResult != null) {
                    // The first non-null location is used, and updates are removed before
                    // geocoding so later results cannot run this block again.
                    for (location in locationResult.locations) {
                        if (location != null) {
                            mFusedLocationClient.removeLocationUpdates(locationCallback)

                            actLocation = location
                            val gcd = Geocoder(this@OnBoardingAct.application, Locale.getDefault())
                            var addresses: List<Address>?
                            try {
                                // Asks for up to 15 addresses near the fix; any exception counts
                                // as no addresses, leaving the city and county empty.
                                addresses = gcd.getFromLocation(actLocation!!.latitude, actLocation!!.longitude, 15)
                            } catch (e: Exception) {
                                addresses = null
                            }
                            var cityName = ""
                            var countyName = ""
                            if (addresses != null && addresses.isNotEmpty()) {
                                // Takes the locality of each address that has one and stops at the
                                // first that also has subAdminArea. For example, with [A(locality
                                // X, no subAdminArea), B(locality Y, subAdminArea Z)] the city
                                // becomes Y and the county Z. If no address has subAdminArea, the
                                // city is the last locality found and the county stays empty.
                                for (adr in addresses) {
                                    if (adr.locality != null) {
                                        cityName = adr.locality
                                        if(adr.subAdminArea != null){
                                            countyName = adr.subAdminArea
                                            break
                                        }
                                    }
                                }
                            }
                            // Called with true on both GPS paths and with false after a manual
                            // pick.
                            HelperMethods.getUserPositionState(true, this@OnBoardingAct)
                            locationName = cityName
                            placeCounty = countyName
                            // Every GPS-derived place gets this same fixed id.
                            locationId = "5555"
                            placeLatitude = actLocation!!.latitude
                            placeLongitude = actLocation!!.longitude
                            placeAltitude = actLocation!!.altitude
                            isForeign = false
                            findViewById<RelativeLayout>(R.id.loadingPanel).visibility = View.GONE
                            Log.i("locationGet", "$locationName ${placeLatitude.toString()} ${placeLongitude.toString()}")
                            // Moves on to the storage page once the place fields are filled.
                            showNextFrag()
                            break
                        }
                    }
                }
            }
        }
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null)
    }


    /**
     * Fetched lazily on the first native attempt and reused afterwards; back and the manual button
     * remove the listener through it.
     */
    private var mLocationManager: LocationManager? = null
    private fun getGPSNativeLocation() {
        if (mLocationManager == null) {
            mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        // A minimum time of 0 and a distance of 0 deliver every update; the listener unregisters
        // itself after the first.
        @SuppressLint("MissingPermission")
        mLocationManager!!.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0.0f, mLocationListener
        )
        // Gives the native provider 10000 ms to deliver a fix, with ticks every 500 ms that only
        // log. On finish it shows the no-location alert when actLocation is still null and removes
        // the listener.
        countDownTimer = object : CountDownTimer(10000, 500) {
            override fun onTick(millisUntilFinished: Long) {
                Log.i("locationGet", millisUntilFinished.toString())
            }

            override fun onFinish() {
                locationNotAvailable()
                if (mLocationManager != null)
                    mLocationManager!!.removeUpdates(mLocationListener)
            }
        }.start()
    }

    private val mLocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            actLocation = location
            // Cancelled on a fix so the timeout alert does not follow a successful location.
            countDownTimer.cancel()
            Log.i("locationGet", actLocation.toString())
            // Because actLocation was just assigned, this call returns false and serves to hide
            // the loading panel before the place is taken.
            if(!locationNotAvailable()){
                var addresses: List<Address>?
                val gcd = Geocoder(application, Locale.getDefault())
                try {
                    addresses = gcd.getFromLocation(actLocation!!.latitude, actLocation!!.longitude, 15)
                } catch (e: Exception) {
                    addresses = null
                }
                var cityName = ""
                var countyName = ""
                // Same selection as the fused path: the last address with a locality wins, unless
                // an earlier one also has subAdminArea, which stops the loop.
                if (addresses != null && addresses.isNotEmpty()) {
                    for (adr in addresses) {
                        if (adr.locality != null) {
                            cityName = adr.locality
                            if(adr.subAdminArea != null){
                                countyName = adr.subAdminArea
                                break
                            }
                        }
                    }
                }
                HelperMethods.getUserPositionState(true, this@OnBoardingAct)
                locationName = cityName
                placeCounty = countyName
                locationId = "5555"
                placeLatitude = actLocation!!.latitude
                placeLongitude = actLocation!!.longitude
                placeAltitude = actLocation!!.altitude
                isForeign = false
                // Advances only after all place fields are written, because page 3 saves them.
                showNextFrag()
            }
            if (mLocationManager != null)
                // Unregisters after one fix, so each attempt delivers at most one place.
                mLocationManager!!.removeUpdates(this)
        }

        // Empty bodies are enough here, since only onLocationChanged drives the flow.
        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(
                provider: String,
                status: Int,
                extras: Bundle
        ) {
        }
    }


    /**
     * Builds the onboarding pages by their position
     */
    inner class ParallaxAdapter : PagerAdapter() {
        /**
         * The view of page 1, stored when that position is built; null until then.
         */
        var secondView: View? = null
        /**
         * Reassigned for every page instantiated, so it points at the autocomplete layout of
         * whichever page was built last.
         */
        var onboardingAutocomp: ConstraintLayout? = null
        /**
         * Swaps the search layout back to the description on page 1; before page 1 exists it does
         * nothing, and isAutocompleteVisible keeps its value.
         */
        fun showDescriptionLayout() {
            if (secondView != null) {
                secondView!!.findViewById<View>(R.id.onboarding_autocomplete).visibility = View.GONE
                secondView!!.findViewById<View>(R.id.onboarding_description_layout).visibility = View.VISIBLE
                isAutocompleteVisible = false
            }
        }
        override fun getCount(): Int {
            // Read from the activity, so a restored num_pages changes the page count.
            return num_pages
        }
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page's key object is its root view itself, as returned by instantiateItem.
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
        /**
         * Pages are therefore rebuilt on the back press from page 3 and on the theme page's
         * button, which reapplies checkDarkTheme.
         */
        override fun getItemPosition(`object`: Any): Int {
            // Causes adapter to reload all pages when
            // notifyDataSetChanged is called
            return POSITION_NONE
        }

        @SuppressLint("InflateParams")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // All pages share one layout inflated without a parent; the position branch below
            // decides which parts show and what the buttons do.
            val view = layoutInflater.inflate(R.layout.onboarding_abstract_page, null) as View
            val autocompleteView: ConstraintLayout = view.findViewById(R.id.onboarding_autocomplete)
            val descriptionLayout: ConstraintLayout = view.findViewById(R.id.onboarding_description_layout)
            onboardingAutocomp = autocompleteView
            val title: TextView = view.findViewById(R.id.onboarding_title)
            val descriptionWelcome: TextView = view.findViewById(R.id.onboarding_description_welcome)
            val description: TextView = view.findViewById(R.id.onboarding_description)
            val greenBtn: Button = view.findViewById(R.id.onboarding_btn_green)
            val noBackgroundBtn: Button = view.findViewById(R.id.onboarding_btn_no_background)
            val themeSwitch: ToggleSwitch = view.findViewById(R.id.onboarding_theme_switch)
            val containerBackground = view.findViewById<ImageView>(R.id.onboarding_theme_switch_background)

            // Only positions 0 to 4 are configured, matching num_pages of 5.
            when (position) {
                0 -> {
                    descriptionLayout.visibility = View.VISIBLE
                    noBackgroundBtn.visibility = View.GONE
                    autocompleteView.visibility = View.GONE
                    descriptionWelcome.visibility = View.VISIBLE
                    description.visibility = View.GONE
                    themeSwitch.visibility = View.GONE
                    checkDarkTheme(containerBackground, title, description, descriptionWelcome, noBackgroundBtn, greenBtn)

                    title.text = getString(R.string.onboarding_thank_you_for_install_title)
                    descriptionWelcome.text = getString(R.string.onboarding_thank_you_for_install_description)
                    greenBtn.text = getString(R.string.onboarding_next)
                    greenBtn.setOnClickListener {
                        showNextFrag()
                    }
                }
                1 -> {
                    // Kept so showDescriptionLayout can close this page's search later.
                    secondView = view
                    descriptionLayout.visibility = View.VISIBLE
                    noBackgroundBtn.visibility = View.VISIBLE
                    autocompleteView.visibility = View.GONE
                    themeSwitch.visibility = View.GONE
                    descriptionWelcome.visibility = View.GONE
                    checkDarkTheme(containerBackground, title, description, descriptionWelcome, noBackgroundBtn, greenBtn)

                    title.text = getString(R.string.onboarding_localization_title)
                    description.text = getString(R.string.onboarding_localization_description)
                    noBackgroundBtn.text = getString(R.string.onboarding_localization_choose_location_manually)
                    autocompleteView.findViewById<ImageView>(R.id.clean_location_autocomplete).setOnClickListener {
                        autocompleteView.findViewById<AutoCompleteTextView>(R.id.location_autocomp_tv).setText("")
                    }
                    // Binds the list right away when it arrived before this page was built.
                    if (autocompleteLiveData != null) resetAutocompleteAdapter()
                    autocompleteView.findViewById<AutoCompleteTextView>(R.id.location_autocomp_tv).onItemClickListener = AdapterView.OnItemClickListener { parent, _, position1, _ ->
                        KeyboardUtil.hideKeyboard(this@OnBoardingAct)
                        // Takes the picked entry from the adapter the observer or
                        // resetAutocompleteAdapter attached.
                        val tmp: Sheet1? = parent.getItemAtPosition(position1) as Sheet1
                        // take over the chosen place
                        if (tmp!!.idString != null) locationId = tmp.idString!!
                        // Each field is overwritten only when the entry supplies it, so missing
                        // values keep the defaults or an earlier GPS place.
                        if (tmp!!.city != null) locationName = tmp.city!!
                        if (tmp.lat != null) placeLatitude = tmp.lat!!.toDouble()
                        if (tmp.lon != null) placeLongitude = tmp.lon!!.toDouble()
                        if (tmp.county != null) placeCounty = tmp.county!!
                        // An alt of "134" gives placeAltitude 134.0 and isForeign false. An alt of
                        // "" starts a network lookup and sets isForeign true. A null alt leaves
                        // both fields as they were.
                        if (tmp.alt != null) {
                            if (tmp.alt == "") {
                                val call = RetrofitClient.getAltitudeService.getLocationAlt(tmp.lat!!.toDouble(), tmp.lon!!.toDouble())
                                // Asynchronous: the pager moves on at once, and placeAltitude
                                // takes the fetched value, or 0.0 on failure, whenever the call
                                // returns. Page 3 saves whatever value is there when its button is
                                // pressed.
                                call.enqueue(object : Callback<Double> {
                                    override fun onFailure(call: Call<Double>, t: Throwable) {
                                        placeAltitude = 0.0
                                    }
                                    override fun onResponse(call: Call<Double>, response: Response<Double>) {
                                        // A response with an empty body is handled like a
                                        // failed request.
                                        if (response.body() != null) placeAltitude = response.body()!! else onFailure(call, Throwable("empty altitude response"))
                                    }
                                })
                                isForeign = true
                            } else {
                                placeAltitude = tmp.alt!!.toDouble()
                                isForeign = false
                            }
                        }
                        Log.i(TAG, "Selected: ${tmp.city} ${tmp.county}")
                        autocompleteView.visibility = View.GONE
                        descriptionLayout.visibility = View.VISIBLE
                        isAutocompleteVisible = false
                        // False marks a manually chosen place, unlike the GPS paths.
                        HelperMethods.getUserPositionState(false, this@OnBoardingAct)
                        showNextFrag()
                    }
                    // Opening manual search also cancels any GPS attempt in progress, so a late
                    // fix cannot overwrite the choice or move the pager.
                    noBackgroundBtn.setOnClickListener {
                        isAutocompleteVisible = true
                        descriptionLayout.visibility = View.GONE
                        autocompleteView.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.loadingPanel).visibility = View.GONE
                        if (mLocationManager != null)
                            mLocationManager!!.removeUpdates(mLocationListener)
                        stopFusedUpdates()
                    }
                    greenBtn.text = getString(R.string.onboarding_allow)
                    // With GPS on, the fix starts only if the permission is already held;
                    // otherwise LocationUtil handles the request and onRequestPermissionsResult
                    // continues. With GPS off, the system settings open.
                    greenBtn.setOnClickListener {
                        if (LocationUtil.isGpsEnabled(this@OnBoardingAct)) {
                            if (LocationUtil.checkLocationPermission(this@OnBoardingAct)) {
                                tryGetLocation()
                            }
                        } else {
                            startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                    }
                }
                2 -> {
                    // Runs whenever this page's view is built, not only when it is shown.
                    HelperMethods.setPremium(false, this@OnBoardingAct)
                    descriptionLayout.visibility = View.VISIBLE
                    noBackgroundBtn.visibility = View.VISIBLE
                    descriptionWelcome.visibility = View.GONE
                    themeSwitch.visibility = View.GONE
                    checkDarkTheme(containerBackground, title, description, descriptionWelcome, noBackgroundBtn, greenBtn)

                    title.text = getString(R.string.onboarding_mem_card_title)
                    description.text = getString(R.string.onboarding_mem_card_description)
                    noBackgroundBtn.text = getString(R.string.onboarding_disallow)
                    // Declining storage access simply skips to the theme page.
                    noBackgroundBtn.setOnClickListener {
                        showNextFrag()
                    }
                    greenBtn.text = getString(R.string.onboarding_allow)
                    greenBtn.setOnClickListener {
                        // When the permission is missing, advancing is left to
                        // onRequestPermissionsResult.
                        if (StorageUtil.checkStoragePermission(this@OnBoardingAct)) {
                            showNextFrag()
                        }
                    }
                }
                3 -> {
                    descriptionLayout.visibility = View.VISIBLE
                    noBackgroundBtn.visibility = View.GONE
                    descriptionWelcome.visibility = View.GONE
                    themeSwitch.visibility = View.VISIBLE
                    checkDarkTheme(containerBackground, title, description, descriptionWelcome, noBackgroundBtn, greenBtn)
                    // Position 0 is light and 1 is dark, mirroring the switch handler below.
                    if (isDarkTheme) themeSwitch.checkedPosition = 1 else themeSwitch.checkedPosition = 0

                    title.text = getString(R.string.onboarding_app_theme_title)
                    description.text = getString(R.string.onboarding_app_theme_description)
                    noBackgroundBtn.text = ""
                    // The button is hidden on this page, so the empty handler is never reached.
                    noBackgroundBtn.setOnClickListener {
                    }
                    greenBtn.text = getString(R.string.onboarding_next)
                    greenBtn.setOnClickListener {
                        // Saves the place collected on page 1 together with isForeign; the
                        // remaining booleans are fixed values whose meaning belongs to Settings.
                        settingsViewModel.insert(Settings(false, false, locationName, placeCounty, locationId,
                                placeLatitude, placeLongitude, placeAltitude, isForeign, true, false, true))
                        // Rebuilds all pages so the final page shows the chosen theme.
                        this.notifyDataSetChanged()
                        showNextFrag()
                    }
                    // Each toggle updates isDarkTheme, persists it through setDarkTheme and
                    // recolours this page at once; the other pages recolour when they are rebuilt.
                    themeSwitch.setOnChangeListener(object : ToggleSwitch.OnChangeListener {
                        override fun onToggleSwitchChanged(position: Int) {
                            when(position){
                                0 -> {
                                    isDarkTheme = false
                                    setDarkTheme()
                                }
                                1 -> {
                                    isDarkTheme = true
                                    setDarkTheme()
                                }
                            }
                            checkDarkTheme(containerBackground, title, description, descriptionWelcome, noBackgroundBtn, greenBtn)
                        }
                    })
                }
                4 -> {
                    descriptionLayout.visibility = View.VISIBLE
                    noBackgroundBtn.visibility = View.GONE
                    descriptionWelcome.visibility = View.GONE
                    themeSwitch.visibility = View.GONE
                    checkDarkTheme(containerBackground, title, description, descriptionWelcome, noBackgroundBtn, greenBtn)

                    title.text = getString(R.string.onboarding_notifications_title)
                    description.text = getString(R.string.onboarding_notifications_description)
                    noBackgroundBtn.text = ""
                    noBackgroundBtn.setOnClickListener {
                    }
                    greenBtn.text = getString(R.string.onboarding_start_app)
                    // Finishing here keeps back from ActMain from returning to the walkthrough.
                    greenBtn.setOnClickListener {
                        startActivity(Intent(this@OnBoardingAct, ActMain::class.java))
                        finish()
                    }
                }
            }
            container.addView(view)
            return view
        }

        /**
         * The dark theme gives white text, a dark fade and an orange button. The light theme gives
         * a blue title, black text, a white fade and a green button.
         */
        fun checkDarkTheme(containerBackground: ImageView, titleTv: TextView, descriptionTv: TextView, descriptionWelcomeTv: TextView, noBackgroundBtn: Button, greenBtn: Button){
            if(isDarkTheme) {
                val textColor = ContextCompat.getColor(this@OnBoardingAct, R.color.white)
                containerBackground.setImageDrawable(getDrawable(R.drawable.fade_to_dark))
                titleTv.setTextColor(textColor)
                descriptionTv.setTextColor(textColor)
                descriptionWelcomeTv.setTextColor(textColor)
                noBackgroundBtn.setTextColor(textColor)
                greenBtn.setBackgroundResource(R.drawable.orange_button)
            }else {
                val textColorBlack = ContextCompat.getColor(this@OnBoardingAct, R.color.black)
                val textColorBlue = ContextCompat.getColor(this@OnBoardingAct, R.color.onboarding_dialog_title_blue)
                containerBackground.setImageDrawable(getDrawable(R.drawable.fade_to_white_v2))
                titleTv.setTextColor(textColorBlue)
                descriptionTv.setTextColor(textColorBlack)
                descriptionWelcomeTv.setTextColor(textColorBlack)
                noBackgroundBtn.setTextColor(textColorBlack)
                greenBtn.setBackgroundResource(R.drawable.green_button)
            }
        }
    }

    /**
     * Passes the current flag to HelperMethods each time the theme switch changes.
     */
    fun setDarkTheme() {
        HelperMethods.setDarkTheme(isDarkTheme, this)
    }
}
