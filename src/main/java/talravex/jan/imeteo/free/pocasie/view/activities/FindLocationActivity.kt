/*
 * Lets the user choose a new main location: the device's current position, an autocomplete entry,
 * or an entry from a list of earlier searches grouped by region. The choice is returned to the
 * calling activity. Choosing current position ends with result code 4. Choosing an entry that has
 * coordinates records it in the last-locations store and saves it as new settings. It then
 * reschedules the weather notification job when notifications are on, and ends with result code 3
 * plus location, city, county and foreign-flag extras. Entries with an empty altitude first ask a
 * remote altitude service and use 0.0 if that fails. Two LiveData observers rebuild the
 * last-locations list and the autocomplete adapter each time their data changes.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mopub.mobileads.MoPubView

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import java.util.Objects

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.WeatherNotificationJobScheduler
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.KeyboardUtil
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.LastLocationsSectionAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.SearchedLocationsArrayAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.LastLocationViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

/**
 * Each lateinit field is assigned in onCreate before any listener that reads it can run.
 */
class FindLocationActivity : AppCompatActivity() {
    private lateinit var settingsViewModel: SettingsViewModel
    private lateinit var autocompleteTv: AutoCompleteTextView
    private lateinit var autocompleteViewModel: AutocompleteViewModel
    private lateinit var autocompleteArrayAdapter: AutocompleteArrayAdapter
    /**
     * Replaced on every autocomplete emission, and handed to a newly built adapter each time.
     */
    private var autocompleteLiveData: List<Sheet1> = ArrayList()
    private var lastLocations: ArrayList<Sheet1> = ArrayList()
    private lateinit var lastLocationsAdapter: SearchedLocationsArrayAdapter
    /**
     * Assigned after the item click listener is set, but the listener only runs after onCreate
     * returns, so it is always initialised by then.
     */
    lateinit var lastLocationsViewModel: LastLocationViewModel
    private var locationId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView so the layout inflates with the dark
        // style.
        if (HelperMethods.isDarkTheme(this))
            setTheme(R.style.AppDarkTheme)
        //ak je nastavenie fullscreen a nie je fullscreen tak napln
        val modeFullscreen = HelperMethods.isAppModeFullScreen(this)
        // A value equal to SYSTEM_UI_FLAG_VISIBLE means no system UI flags are set; because
        // toggleFullScreen flips the state, this check keeps it from switching an already
        // full-screen window back.
        if (modeFullscreen && this.window.decorView.systemUiVisibility == View.SYSTEM_UI_FLAG_VISIBLE)
            HelperMethods.toggleFullScreen(this)
        setContentView(R.layout.frg_find_location)
        if (HelperMethods.isPremium(this)) {
            findViewById<MoPubView>(R.id.main_mopub_banner3).visibility = View.GONE
        } else {
            findViewById<MoPubView>(R.id.main_mopub_banner3).visibility = View.VISIBLE
            findViewById<MoPubView>(R.id.main_mopub_banner3).setAdUnitId("YOUR_MOPUB_AD_UNIT_ID")
            findViewById<MoPubView>(R.id.main_mopub_banner3).loadAd()
        }

        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)

        autocompleteTv = findViewById<ConstraintLayout>(R.id.find_loc_autocomplete_tv)
                .findViewById(R.id.location_autocomp_tv)

        findViewById<ConstraintLayout>(R.id.find_loc_autocomplete_tv).findViewById<ImageView>(R.id.autocomp_clear_iv)
                .setOnClickListener {
                    autocompleteTv.setText("")
                }

        // One Location object is shared by the item click listener and its async altitude
        // callbacks; each click overwrites its coordinates and altitude.
        val customLocation = Location("custom")
        findViewById<LinearLayout>(R.id.current_location_layout).setOnClickListener {
            // If permission is missing or GPS is off, nothing else happens and the activity stays
            // open.
            if (LocationUtil.checkLocationPermission(this) && LocationUtil.isGpsEnabledWithDialog(this)) {
                HelperMethods.getUserPositionState(true, this)
                // Result code 4 carries no intent, which sets it apart from the code 3 result
                // built in setLocationAndFinish.
                setResult(4)
                changeWeatherNotigicationLocation()
                finish()
            }
        }
        autocompleteTv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // requireNonNull throws if the adapter yields a null item, so later code can treat
                // the entry as present.
                val sheet1Clicked: Sheet1 = Objects.requireNonNull(parent.getItemAtPosition(position)) as Sheet1
                if (sheet1Clicked.lat != null && sheet1Clicked.lon != null) {
                    // The id is reset to 0 on every path before the entry is inserted into last
                    // locations.
                    sheet1Clicked.idInt = 0
                    KeyboardUtil.hideKeyboard(this@FindLocationActivity)
                    customLocation.latitude = sheet1Clicked.lat!!.toDouble()
                    customLocation.longitude = sheet1Clicked.lon!!.toDouble()
                    // An empty altitude string marks an entry whose altitude is unknown; only this
                    // path clears county and passes isForeign true. A null altitude is not equal
                    // to "", so it takes the else branch.
                    if (sheet1Clicked.alt == "") {
                        sheet1Clicked.county = ""
                        RetrofitClient.getAltitudeService.getLocationAlt(customLocation.latitude, customLocation.longitude).enqueue(object : Callback<Double> {
                            override fun onResponse(call: Call<Double>, response: Response<Double>) {
                                // A null response body takes the same path as a failed lookup.
                                if (response.body() != null) {
                                    customLocation.altitude = response.body()!!.toDouble()
                                    sheet1Clicked.alt = customLocation.altitude.toString()
                                    sheet1Clicked.searchAt = System.currentTimeMillis()
                                    lastLocationsViewModel.insert(sheet1Clicked)
                                    setNewMainLocation(sheet1Clicked, true)
                                    changeWeatherNotigicationLocation()
                                    setLocationAndFinish(customLocation, sheet1Clicked.city!!, sheet1Clicked.county!!, true)
                                } else {
                                    // Calling onFailure directly makes a null body store altitude
                                    // 0.0, exactly like a network error.
                                    onFailure(call, Throwable("empty altitude response"))
                                }
                            }

                            override fun onFailure(call: Call<Double>, t: Throwable) {
                                customLocation.altitude = 0.0
                                sheet1Clicked.alt = customLocation.altitude.toString()
                                sheet1Clicked.searchAt = System.currentTimeMillis()
                                setNewMainLocation(sheet1Clicked, true)
                                changeWeatherNotigicationLocation()
                                lastLocationsViewModel.insert(sheet1Clicked)
                                setLocationAndFinish(customLocation, sheet1Clicked.city!!, sheet1Clicked.county!!, true)
                            }
                        })
                    } else {
                        // The altitude is already known, so no request is made and the location is
                        // returned at once with isForeign false.
                        sheet1Clicked.searchAt = System.currentTimeMillis()
                        customLocation.altitude = sheet1Clicked.alt!!.toDouble()
                        lastLocationsViewModel.insert(sheet1Clicked)
                        setNewMainLocation(sheet1Clicked, false)
                        changeWeatherNotigicationLocation()
                        setLocationAndFinish(customLocation, sheet1Clicked.city!!, sheet1Clicked.county!!, false)
                    }
                    // This runs right after enqueue on the lookup path, so it usually executes
                    // before the altitude callback arrives.
                    HelperMethods.getUserPositionState(false, this@FindLocationActivity)
                }
            }
        }
        lastLocationsViewModel = ViewModelProviders.of(this).get(LastLocationViewModel::class.java)
        // Sections are created in the order each region first appears, and each holds every entry
        // of that region. Example: regions [A, B, A] give section A with two entries, then section
        // B with one.
        lastLocationsViewModel.lastLocations.observe(this, Observer { listSheet1 ->
            listSheet1?.let {

                val sectionTitleList: ArrayList<String?> = ArrayList()
                val adapters: ArrayList<LastLocationsSectionAdapter> = ArrayList()

                for (sheet1 in listSheet1) {
                    // The title list stops a region that repeats from getting a second section.
                    if (!sectionTitleList.contains(sheet1.region)) {
                        sectionTitleList.add(sheet1.region!!)
                        val filteredList: List<Sheet1> = ArrayList(listSheet1.filter { it.region == sheet1.region })
                        adapters.add(LastLocationsSectionAdapter(filteredList, this, this, sheet1.region!!))
                    }
                }
                val mSectionedRecyclerViewAdapter = SectionedRecyclerViewAdapter()
                for (adapter in adapters) {
                    mSectionedRecyclerViewAdapter.addSection(adapter)
                }
                // A fresh layout manager and sectioned adapter are set on each emission, so the
                // whole list is rebuilt rather than updated.
                lastLocations = ArrayList(listSheet1)
                findViewById<RecyclerView>(R.id.searched_locations_rw).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.searched_locations_rw).adapter = mSectionedRecyclerViewAdapter
            }
        })
        autocompleteViewModel = ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)
        autocompleteViewModel.allAutocompleteData.observe(this, Observer { listSheet1 ->
            listSheet1?.let {
                // A mutable copy is made, and a new adapter is attached to the text view on each
                // emission.
                autocompleteLiveData = it.toMutableList()
                autocompleteArrayAdapter = AutocompleteArrayAdapter(this, autocompleteLiveData, true)
                autocompleteTv.setAdapter(autocompleteArrayAdapter)
            }
        })
    }


    /**
     * Sets result code 3 with four extras and finishes, so callers must set any other state before
     * calling it.
     */
    internal fun setLocationAndFinish(customLocation: Location, city: String, countyAndCountry: String, isForeign: Boolean) {
        val returnIntent = Intent()
        returnIntent.putExtra("foreign", isForeign)
        returnIntent.putExtra("location", customLocation)
        returnIntent.putExtra("city", city)
        returnIntent.putExtra("county", countyAndCountry)
        setResult(3, returnIntent)
        finish()
    }

    interface ShowLoader {
        fun showLoader()
    }

    /**
     * Saves the entry as the new settings row. Every !! throws if the entry lacks city, county,
     * idString, lat, lon or alt, and alt must parse as a number, which callers ensure by setting
     * it first.
     */
    fun setNewMainLocation(sheet1: Sheet1, isForeign: Boolean) {
        settingsViewModel.insert(Settings(
                false,
                false,
                locationName = sheet1.city!!,
                county = sheet1.county!!,
                locationId = sheet1.idString!!,
                latitude = sheet1.lat!!.toDouble(),
                longitude = sheet1.lon!!.toDouble(),
                altitude = sheet1.alt!!.toDouble(),
                isForeign = isForeign,
                isMsDimensionEnabled = true,
                liveWallpaperEnabled = false,
                cityPictureEnabled = true)
        )
    }

    internal fun changeWeatherNotigicationLocation() {
        if (HelperMethods.getShowWeatherNotificationsStatus(this)) {
            val componentName = ComponentName(this, WeatherNotificationJobScheduler::class.java)
            // A fixed job id means each schedule call replaces any pending job with the same id
            // instead of adding another. 15 * 60 * 1000 is 900000 ms, a period of 15 minutes. A
            // persisted job needs the boot-completed permission.
            val builderJob = JobInfo.Builder(Constants.GET_WEATHER_NOTIFICATION_DATA_JOB, componentName).setPersisted(true).setOverrideDeadline(0).setPeriodic(15 * 60 * 1000)
            // requireNonNull turns a missing scheduler service into an immediate exception rather
            // than a later null dereference.
            val jobScheduler = Objects.requireNonNull(this.getSystemService(Context.JOB_SCHEDULER_SERVICE)) as JobScheduler
            jobScheduler.schedule(builderJob.build())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // findViewById returns null if the banner is absent from the layout, so destroy is only
        // called on a view that exists; it frees the banner's ad resources.
        if (findViewById<MoPubView>(R.id.main_mopub_banner3) != null)
            findViewById<MoPubView>(R.id.main_mopub_banner3).destroy()
    }
}
