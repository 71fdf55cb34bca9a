/*
 * Lets the user open a weather screen for a place chosen by autocomplete search, by the device's
 * current position, or from two stored lists: recently searched places and up to three saved
 * places. Every path ends in startNewActivity, which records the place in the search history and
 * launches LocationWeather with it. The current-position path runs getGooglePlayLoc, fills in a
 * missing altitude from a web service or the nearest known city, then setGPSData names the place
 * after the nearest city. Adapters are built in onViewCreated before onActivityCreated attaches
 * the view-model observers that feed them, so that order must stay. Saved places are removed by
 * swiping left, with a snackbar offering undo.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.KeyboardUtil
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.MyLocationsItem
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.activities.LocationWeather
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.MyLocationsArrayAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.RegioArrayAdapter
import talravex.jan.imeteo.free.pocasie.view.dialogs.ChooseLocationDialog
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.LastLocationViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

class RegioWeatherFragment : AbsNavDrawCloserFragment() {

    private val TAG = "RegioWeatherFrg"

    /**
     * Filled from the clicked autocomplete item only when that item's idString is non-null;
     * otherwise it keeps its previous value.
     */
    private var locationId = ""
    private var locationName = ""
    private var myLocationId = ""

    /**
     * Saved places shown in the saved recycler view, replaced wholesale by the myLocations
     * observer; its size enforces the three-place limit in onActivityCreated.
     */
    private var myLocationsList = ArrayList<MyLocationsItem>()
    private var lastLocations = ArrayList<Sheet1>()
    /**
     * Starts empty and is handed to both adapters at construction; the real data arrives later
     * through setLocal from the localization observer.
     */
    private var localizations = ArrayList<LocationWeatherLocalization>()

    private lateinit var lastLocationsAdapter: RegioArrayAdapter
    private lateinit var myLocationsAdapter: MyLocationsArrayAdapter

    private lateinit var autocompleteTv: AutoCompleteTextView
    private lateinit var autocompleteDataDao: AutocompleteDataDao
    private lateinit var lastLocationsViewModel: LastLocationViewModel
    private lateinit var settingsViewModel: SettingsViewModel
    private lateinit var autocompleteViewModel: AutocompleteViewModel

    private  var autocompleteLiveData: List<Sheet1>? = null
    private var locationListener: LocationListener? = null
    /**
     * Assigned on each tap of the current-location button; the callback removes itself from the
     * fused client once it has handled a result.
     */
    lateinit var locationCallback: LocationCallback


    /**
     * Only inflates the layout and wires click listeners here; adapters and observers are set up
     * later in onViewCreated and onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frg_regio_weather, container, false)

        /**autocomplete*/
        autocompleteTv = view.findViewById<ConstraintLayout>(R.id.regio_weather_autocomplete_tv)
            .findViewById(R.id.location_autocomp_tv)
        // The current-location icon sits inside the same included autocomplete layout, so it is
        // looked up through that container rather than the root view.
        view.findViewById<ConstraintLayout>(R.id.regio_weather_autocomplete_tv)
            .findViewById<ImageView>(R.id.current_loc_iv).setOnClickListener {

                // Location is requested only when permission is already granted and GPS is on;
                // otherwise nothing happens here, and the dialog offered by isGpsEnabledWithDialog
                // is the only feedback.
                if (LocationUtil.checkLocationPermission(requireActivity())) {
                    if (LocationUtil.isGpsEnabledWithDialog(requireContext())){
                        // The progress bar stays visible until startNewActivity or a no-location
                        // path in the callback hides it again.
                        requireView().findViewById<ProgressBar>(R.id.loading_progressBar).visibility = View.VISIBLE
                        getGooglePlayLoc()

                    }

                }
            }

        // Each suggestion click hides the keyboard, then opens the weather screen either directly
        // or after an altitude lookup.
        autocompleteTv.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                activity?.let { KeyboardUtil.hideKeyboard(it) }
                // The adapter list holds Sheet1 items, so the cast fails with ClassCastException
                // if another item type is ever put into it.
                val itemAt =  parent.getItemAtPosition(position) as Sheet1
                if (itemAt.idString != null) locationId = itemAt.idString!!
                if (itemAt.city != null) locationName = itemAt.city!!

                // An empty alt string triggers a network lookup by coordinates, which needs
                // non-null lat and lon because of the !! calls; county is cleared first so the
                // stored item carries none.
                if (itemAt.alt == ""){
                    itemAt.county = ""
                    RetrofitClient.getAltitudeService.getLocationAlt(itemAt.lat!!.toDouble(),itemAt.lon!!.toDouble())
                        .enqueue(object : Callback<Double> {
                            override fun onFailure(call: Call<Double>, t: Throwable) {
                                // A failed lookup still opens the screen, with the altitude set to
                                // the fixed text 0.00 instead of blocking the user.
                                itemAt.alt = "0.00"
                                startNewActivity(itemAt)
                            }
                            override fun onResponse(call: Call<Double>, response: Response<Double>
                            ) {
                                // A response with a null body takes the same path as a failed
                                // lookup.
                                if (response.body() != null) {
                                    // The Double body is stored as its string form, for example
                                    // 312.5 becomes the text 312.5.
                                    itemAt.alt = response.body().toString()
                                    startNewActivity(itemAt)

                                } else {
                                    onFailure(call, Throwable("empty altitude response"))
                                }

                            }

                        })
                }else {
                    startNewActivity(itemAt)
                }

            }

        return view
    }

    /**
     * Starts continuous high-accuracy updates; the callback below handles the first usable fix,
     * stops the updates and hands the fix on through setGPSData.
     */
    fun getGooglePlayLoc(){
        val fusedLocationClient : FusedLocationProviderClient
        = LocationServices.getFusedLocationProviderClient(requireActivity())
        var locationRequest: LocationRequest? =null

        locationRequest = LocationRequest.create()
        // With both intervals at zero, fixes are requested as fast as the provider can deliver
        // them; this is why the callback removes itself after the first one.
        locationRequest?.interval = 0
        locationRequest?.fastestInterval = 0
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        locationCallback = object : LocationCallback(){
            override fun onLocationResult(locationResult: LocationResult?) {

                // Finding the progress bar works as a check that the fragment's view still exists;
                // if it is gone, the else branch only stops the updates and does no UI work.
                if (view?.findViewById<ProgressBar>(R.id.loading_progressBar) != null) {
                    if (locationResult == null) {
                        fusedLocationClient.removeLocationUpdates(this)

                        Toast.makeText(requireContext(), resources.getText(R.string.no_localization), Toast.LENGTH_LONG).show()
                        requireView().findViewById<ProgressBar>(R.id.loading_progressBar).visibility = View.GONE
                    }

                    locationResult?.let {
                        // Only the first non-null location is used: after handling it the callback
                        // returns, so later entries in the same batch are ignored.
                        for (location in it.locations){

                            if (location != null){
                                requireView().findViewById<ProgressBar>(R.id.loading_progressBar).visibility = View.GONE
                                fusedLocationClient.removeLocationUpdates(this)

                                // An altitude of exactly 0.0 is treated as missing and is looked
                                // up from the altitude service by latitude and longitude.
                                if (location.altitude == 0.0) {
                                    RetrofitClient.getAltitudeService.getLocationAlt(location.latitude,location.longitude)
                                        .enqueue(object : Callback<Double> {
                                            override fun onFailure(call: Call<Double>, t: Throwable) {
                                                // The fallback scans the whole city table, so it
                                                // runs off the main thread and switches back to the
                                                // UI thread only to continue.
                                                doAsync {

                                                    autocompleteDataDao = DatabaseImpl.getInstance(requireContext()).autocompleteDataDao()

                                                    // take the altitude of the nearest known city
                                                    var min = 6000000.0F
                                                    for (data in autocompleteDataDao.citysData) {
                                                        val locationA = Location("place")

                                                        // Each city row must have non-null lat, lon and alt,
                                                        // or the !! throws inside the background task.
                                                        locationA.latitude = data.lat!!.toDouble()
                                                        locationA.longitude = data.lon!!.toDouble()

                                                        val distance = location.distanceTo(locationA)
                                                        if (distance < min) {
                                                            min = distance
                                                            location.altitude = data.alt!!.toDouble()


                                                        }
                                                    }

                                                    uiThread {
                                                        setGPSData(location)

                                                    }
                                                }



                                            }

                                            override fun onResponse(call: Call<Double>, response: Response<Double>) {
                                                if (response.body() != null) {
                                                    location.altitude = response.body()!!
                                                    setGPSData(location)
                                                } else {
                                                    // A null body is routed into the same nearest-city
                                                    // fallback as a network failure.
                                                    onFailure(call, Throwable("empty altitude response"))
                                                }

                                            }


                                        })
                                } else {setGPSData(location)
                                }
                                return

                            } else {
                                // A null entry before any usable fix also stops updates and
                                // reports that no location was found.
                                fusedLocationClient.removeLocationUpdates(this)

                                Toast.makeText(requireContext(), resources.getText(R.string.no_localization), Toast.LENGTH_LONG).show()
                                requireView().findViewById<ProgressBar>(R.id.loading_progressBar).visibility = View.GONE
                            }

                           }
                    }
                } else {
                    // Removal is attempted even when the view is gone, so updates do not keep
                    // running for a detached fragment.
                    try{
                    fusedLocationClient.removeLocationUpdates(this)
                    }catch (e: Exception){}
                }

     }   }
        // A null Looper makes the fused client deliver callbacks on the calling thread's looper,
        // here the main thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
            null /* Looper */)


    }

    /**
     * Finds the nearest known city in a background task to supply name, county and region, then
     * builds a history item from the fix and opens the weather screen on the UI thread.
     */
    fun setGPSData(location: Location){

        var Name: String = ""
        var County: String = ""
        var Region: String = ""

        if (Name == ""){
            doAsync {

                autocompleteDataDao = DatabaseImpl.getInstance(requireContext()).autocompleteDataDao()

                // take the name, county and region of the nearest known city
                var min = 600000.0F
                for (data in autocompleteDataDao.citysData) {
                    val locationA = Location("place")

                    locationA.latitude = data.lat!!.toDouble()
                    locationA.longitude = data.lon!!.toDouble()

                    val distance = location.distanceTo(locationA)
                    if (distance < min) {
                        min = distance
                        // city, county and region must all be non-null for any city that becomes
                        // the nearest so far.
                        Name = data.city!!

                        County = data.county!!
                        Region = data.region!!

                    }
                }

                uiThread {
                    // Coordinates and altitude are stored as strings, matching how autocomplete
                    // items carry them, and the fixed id string marks the item; searchAt is set to
                    // now here and again in startNewActivity.
                    val itemAt = Sheet1("6666",Name,County,Region,location.latitude.toString(),location.longitude.toString(),location.altitude.toString(),System.currentTimeMillis())
                    startNewActivity(itemAt)
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**Saved Cities*/
        requireView().findViewById<RecyclerView>(R.id.regio_weather_saved_recycler_view).layoutManager = LinearLayoutManager(view.context)
        // The adapter receives this fragment as well as the shared localizations list, which is
        // replaced later through setLocal.
        lastLocationsAdapter = RegioArrayAdapter(lastLocations, view.context, localizations, this)

        requireView().findViewById<RecyclerView>(R.id.regio_weather_searched_recycler_view).layoutManager = LinearLayoutManager(view.context)
        // Last-searched places go to the searched list, while the saved recycler view gets the
        // my-locations adapter below; the names of the two views do not follow which list they
        // show.
        requireView().findViewById<RecyclerView>(R.id.regio_weather_searched_recycler_view).adapter = lastLocationsAdapter

        /**My Cities*/
        myLocationsAdapter = MyLocationsArrayAdapter(myLocationsList, requireContext(), localizations )
        requireView().findViewById<RecyclerView>(R.id.regio_weather_saved_recycler_view).adapter = myLocationsAdapter
        // Must run after myLocationsAdapter is assigned, because the swipe callback keeps a
        // reference to it.
        enableSwipeToDeleteAndUndo()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The shared autocomplete layout offers both a delete and a current-location icon; this
        // screen shows only the current-location one.
        requireView().findViewById<View>(R.id.regio_weather_autocomplete_tv).findViewById<ImageView>(R.id.delete_img_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.regio_weather_autocomplete_tv).findViewById<ImageView>(R.id.current_loc_iv).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.add_locations_lin_lay).setOnClickListener {
                // At most three saved places: when the list already holds three or more, a toast
                // is shown instead of the dialog.
                if (myLocationsList.size >=3) Toast.makeText(requireContext(),resources.getString(R.string.location_max_count),Toast.LENGTH_LONG).show()
            else {
                    val dialog = ChooseLocationDialog()
                    // The dialog is targeted at this fragment so it can report back to it.
                    dialog.setTargetFragment(this, 5)
                    dialog.show(requireFragmentManager(), "setLocation")
                }
            }

        /**Last searched locations*/
        lastLocationsViewModel = ViewModelProviders.of(this).get(LastLocationViewModel::class.java)
        lastLocationsViewModel.lastLocations.observe(this, Observer { data ->
            if (data != null) {
                // A copy of the emitted list is kept and pushed to the adapter, so the adapter
                // never holds the view model's own list instance.
                lastLocations = ArrayList(data)
                lastLocationsAdapter.setData(lastLocations)

            } })

        /**Localizations*/
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        settingsViewModel.locationLocalizationData.observe(this, Observer { data ->
            if (data != null && data.isNotEmpty()) {
                // Both adapters get the same localization data; an empty or null emission instead
                // asks the view model to load the data.
                myLocationsAdapter.setLocal(data as ArrayList<LocationWeatherLocalization>)
                lastLocationsAdapter.setLocal(data)
            } else settingsViewModel.loadLocationWeatherLocalizationData() })

        /**My Locations*/
        lastLocationsViewModel.myLocations.observe(this, Observer { data ->
            if (data != null) {
                // The emitted list is kept as is and assigned to the adapter's data, which the
                // swipe callback reads by position.
                myLocationsList = data as ArrayList<MyLocationsItem>
                myLocationsAdapter.data = myLocationsList
            } })


        autocompleteViewModel = ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)

        autocompleteViewModel.allAutocompleteData.observe(this, Observer { data ->
            if (data != null){
                autocompleteLiveData = data
                // A new adapter is created for each emission; if the fragment is detached,
                // activity is null and the field gets a null adapter.
                autocompleteTv.setAdapter(activity?.let { AutocompleteArrayAdapter(it, autocompleteLiveData, true) })

            }
        })
    }

    /**
     * Shared end point of every selection path: it stamps the item, stores it in the search
     * history and opens LocationWeather. Nothing happens once the fragment has no activity.
     */
    fun startNewActivity(sheet1: Sheet1){
        activity?.let {
            // idInt is reset to 0 before insert, so each search is written as a new history row
            // rather than matched to an earlier one by that field.
            sheet1.idInt = 0
            sheet1.searchAt = System.currentTimeMillis()

            // The history insert happens even when the screen is not launched below.
            lastLocationsViewModel.insert(sheet1)

            val intent = Intent(it, LocationWeather::class.java)
            intent.putExtra("city", sheet1)

            // The launch is skipped if the fragment's view is gone, for example when an
            // asynchronous lookup finishes after the user has left.
            if (view?.findViewById<ProgressBar>(R.id.loading_progressBar) != null) {
                requireView().findViewById<ProgressBar>(R.id.loading_progressBar).visibility = View.GONE
                startActivity(intent)
            }
        }


    }
    /**
     * requireView throws IllegalStateException if the view does not exist, so callers must use
     * this only while the view is alive.
     */
    fun hideLodaingProgressbar(){
        if (requireView().findViewById<ProgressBar>(R.id.loading_progressBar) != null)  requireView().findViewById<ProgressBar>(R.id.loading_progressBar).visibility = View.GONE

    }

    fun showLodaingProgressbar(){
        if (requireView().findViewById<ProgressBar>(R.id.loading_progressBar) != null) requireView().findViewById<ProgressBar>(R.id.loading_progressBar).visibility = View.VISIBLE

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Attaches a swipe handler to the saved-places list only; the last-searched list has no swipe
     * behaviour.
     */
    private fun enableSwipeToDeleteAndUndo() {

        val swipeToDeleteCallback: SwipeToDeleteCallback = SwipeToDeleteCallback(requireContext(), myLocationsAdapter,requireView().findViewById<RecyclerView>(R.id.regio_weather_saved_recycler_view), requireView())

        val itemTouchhelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchhelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.regio_weather_saved_recycler_view))
    }

    /**
     * Inner class, so it can reach the fragment's view model, resources and requireActivity. It
     * handles left swipes on saved places: it deletes through the view model, offers undo, and
     * draws a coloured strip with a delete icon behind the sliding row.
     */
    inner class SwipeToDeleteCallback(
        internal var mContext: Context,
        private val mAdapter: MyLocationsArrayAdapter,recyclerView: RecyclerView,view: View
    ) : ItemTouchHelper.Callback() {

        private val recyclerView: RecyclerView = recyclerView
        private val mBackground: ColorDrawable = ColorDrawable()
        private var backgroundColor: Int = Color.parseColor("#D0D7DA")
        private val view: View = view
        private val mClearPaint: Paint
        private val deleteDrawable: Drawable
        private val intrinsicWidth: Int
        private val intrinsicHeight: Int

        init {
            // The theme check runs during construction, so the fragment must already be attached
            // to an activity at that point.
            if (HelperMethods.isDarkTheme(requireActivity())) backgroundColor = Color.parseColor("#2f2f2f")

            mClearPaint = Paint()
            // CLEAR mode erases pixels instead of painting them, which removes a previously drawn
            // background when a swipe is cancelled.
            mClearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            // The platform delete icon is used; the !! throws if the drawable cannot be loaded.
            deleteDrawable = ContextCompat.getDrawable(mContext, android.R.drawable.ic_menu_delete )!!
            intrinsicWidth = deleteDrawable.intrinsicWidth
            intrinsicHeight = deleteDrawable.intrinsicHeight
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Drag directions are zero, so rows cannot be reordered, and only a left swipe is
            // accepted.
            return makeMovementFlags(0, ItemTouchHelper.LEFT)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, viewHolder1: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            // The item is read from the adapter's data by position; the row goes away only when
            // the myLocations observer delivers a new list after the delete.
            val position = viewHolder.adapterPosition
            val item = mAdapter.data[position]

            lastLocationsViewModel.deleteMyLocation(item.idString)
            val  snackbar = Snackbar
                .make(view, resources.getString(R.string.location_deleted), Snackbar.LENGTH_LONG)
            // Undo re-inserts the exact item that was removed, including its idString.
            snackbar.setAction(resources.getString(R.string.location_undo)){
                lastLocationsViewModel.insertMyLocation(item)
            }
            snackbar.setActionTextColor(Color.YELLOW)
            snackbar.show()

        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            val itemView = viewHolder.itemView
            val itemHeight = itemView.height
            // A swipe that returns to rest has dX 0 and is no longer active; the strip on its
            // right is then erased instead of redrawn.
            val isCanceled = dX == 0f && !isCurrentlyActive

            if (isCanceled) {
                clearCanvas(c, itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                return
            }

            mBackground.color = backgroundColor
            // During a left swipe dX is negative, so the strip spans from right plus dX to the
            // right edge; for a 1080 px wide row at dX -300, it covers 780 to 1080.
            mBackground.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
            mBackground.draw(c)

            // The icon is centred vertically and given a right margin equal to its top margin; for
            // a 120 px row and a 48 px icon the margin is 36, so the icon spans right-84 to
            // right-36 and top+36 to top+84.
            val deleteIconTop = itemView.top + (itemHeight - intrinsicHeight) / 2
            val deleteIconMargin = (itemHeight - intrinsicHeight) / 2
            val deleteIconLeft = itemView.right - deleteIconMargin - intrinsicWidth
            val deleteIconRight = itemView.right - deleteIconMargin
            val deleteIconBottom = deleteIconTop + intrinsicHeight


            deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)

            deleteDrawable.draw(c)

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        private fun clearCanvas(c: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
            c.drawRect(left, top, right, bottom, mClearPaint)
        }

        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
            // The row must be moved 70 percent of its width before the swipe counts and onSwiped
            // runs.
            return 0.7f
        }
    }

companion object{

    /**
     * Creates the fragment with no arguments; all its state is loaded from view models and user
     * actions after creation.
     */
    fun newInstance(): RegioWeatherFragment {
        return RegioWeatherFragment()
        }

    }
}
