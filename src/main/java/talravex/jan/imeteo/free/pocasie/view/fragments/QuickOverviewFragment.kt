/*
 * Builds the home screen from several view models and background tasks. onActivityCreated watches
 * the saved settings and passes the first row to showPlace. For a place with new coordinates,
 * showPlace updates userLocation and county, starts SunriseSunsetTask, re-attaches the lightning
 * and warnings observers, and swaps the hourly and daily forecast LiveData. The hourly observer
 * drives showCurrentWeather, which loads the header picture through Picasso into topImageTarget;
 * onDestroyView cancels that load. The doAsync tasks and the lightning observer are handed the
 * fragment itself, and its public members are open to them.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.squareup.picasso.Picasso
import java.io.File
import java.util.Calendar
import org.jetbrains.anko.doAsync
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.mooncalculations.enums.MoonType
import talravex.jan.imeteo.free.pocasie.helpers.mooncalculations.methods.MoonPhaseCalculator
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationDirectionUtil
import talravex.jan.imeteo.free.pocasie.helpers.utils.SunriseSunsetutils
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.WarningsResponse
import talravex.jan.imeteo.free.pocasie.view.adapters.QuickOverViewDailyAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.QuickOverViewDailyGraphAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.QuickOverViewHourlyAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.WarningsRecyclerArrayAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.LightningViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.LocationWeatherViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.NamesDaysViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.WarningsViewModel

/**
 * The home screen: the weather now and the hourly and daily forecast for the main location, sunrise
 * and sunset, the moon phase, today's name day, the district's warnings and the nearest lightning.
 */
class QuickOverviewFragment : AbsNavDrawCloserFragment() {

    lateinit var calculator: SunriseSunsetCalculator
    var sunrise = ""
    var sunset = ""
    var daytime = "day"
    /**
     * A single Location object whose coordinates showPlace overwrites in place, so any holder of
     * the reference sees the current place.
     */
    var userLocation = Location("quickOverview")
    /**
     * Copied from settings.isForeign on each new place.
     */
    var foreigntPlace = false
    lateinit var lightningViewModel: LightningViewModel
    // The header picture is also kept as a file (QuickOverviewTarget writes it).
    lateinit var directory: File
    val fileName = "quick_overview_top_image.png"

    /**
     * Stays NEW_MOON until calculateMoonData runs.
     */
    private var moonType = MoonType.NEW_MOON
    /**
     * Matched against the names of each warning's areas. It is blank until the first settings row
     * arrives.
     */
    private var county = ""
    /**
     * Remembers the last place shown, for the repeat check in showPlace.
     */
    private var shownPlace: Settings? = null
    /**
     * Held so that the next place can detach its observers.
     */
    private var hourForecasts: LiveData<List<Forecast>>? = null
    private var dayForecasts: LiveData<List<Forecast>>? = null
    private lateinit var warningsViewModel: WarningsViewModel
    /**
     * Lazy because requireContext is only valid once the fragment is attached.
     */
    private val warningsAdapter by lazy { WarningsRecyclerArrayAdapter(requireContext(), ArrayList()) }
    // The warnings of the main location's district that have not ended yet.
    private val warningsObserver = Observer<WarningsResponse> { response ->
        val now = System.currentTimeMillis() / 1000
        // Both end and now are epoch seconds. With now 1000, a warning ending at 1001 stays and
        // one ending at 1000 is dropped. A null response yields an empty list.
        warningsAdapter.setData(ArrayList<Meteowarning>(response?.meteowarning.orEmpty().filter { warning ->
            warning.attributes.end.toLong() > now && warning.areas.area.any { it.name == county }
        }))
    }
    // Picasso holds its targets weakly, so the fragment keeps this one.
    private val topImageTarget = QuickOverviewTarget(this)
    /**
     * Set once a load starts, so onDestroyView cancels only when there is something to cancel.
     */
    private var topImageRequested = false

    companion object {
        fun newInstance() = QuickOverviewFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_quick_overview, container, false)
    }

    // A header picture that arrives after the view is gone must not reach QuickOverviewTarget.
    override fun onDestroyView() {
        if (topImageRequested) Picasso.get().cancelRequest(topImageTarget)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The app's private files directory, the folder for fileName.
        directory = requireContext().filesDir
        // A new view (e.g. back from a detail) is filled again.
        shownPlace = null
        // Scoped to this fragment, unlike the settings and warnings view models, which are shared
        // through the activity.
        lightningViewModel = ViewModelProviders.of(this).get(LightningViewModel::class.java)

        val settingsViewModel = ViewModelProviders.of(requireActivity()).get(SettingsViewModel::class.java)
        // Only the first settings row is used. A null or empty list leaves the screen untouched.
        settingsViewModel.allSettings.observe(viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) showPlace(it[0])
        })

        ViewModelProviders.of(this).get(NamesDaysViewModel::class.java).todayName.observe(viewLifecycleOwner, Observer {
            // The localized label is followed directly by the value, with no separator added here.
            requireView().findViewById<TextView>(R.id.frg_quick_overview_names_text).text = "${getString(R.string.name_name)}$it"
        })

        // The warnings list gets its adapter now, so warningsObserver can fill it as soon as
        // showPlace attaches it.
        requireView().findViewById<RecyclerView>(R.id.frg_quick_overview_warnings_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = warningsAdapter
        }
        warningsViewModel = ViewModelProviders.of(requireActivity()).get(WarningsViewModel::class.java)
        // Called once per new view, before any place is known. Warnings reach the screen only
        // after showPlace observes allWarningsResponse.
        warningsViewModel.getAllWarningsResponse_2()

        // Moon data does not depend on the place, so it is computed once per view and not in
        // showPlace.
        doAsync(task = MoonDataTask(this))
    }

    /**
     * Fills the screen for the saved main location; a settings update for the same place changes
     * nothing.
     */
    private fun showPlace(settings: Settings) {
        // Only latitude, longitude and altitude are compared. A row with the same coordinates but
        // a new locationName returns here, and the old name stays on screen.
        if (shownPlace?.let { it.latitude == settings.latitude && it.longitude == settings.longitude && it.altitude == settings.altitude } == true) return
        shownPlace = settings
        userLocation.latitude = settings.latitude
        userLocation.longitude = settings.longitude
        userLocation.altitude = settings.altitude
        foreigntPlace = settings.isForeign
        county = settings.county
        requireView().findViewById<TextView>(R.id.frg_quick_overview_location_tv).text = settings.locationName

        // Started per place because sunrise and sunset follow userLocation.
        doAsync(task = SunriseSunsetTask(this))
        // The nearest strike and the district's warnings depend on the place, so both are read
        // again from here on.
        lightningViewModel.allLightningResponse.removeObservers(viewLifecycleOwner)
        // removeObservers on the owner detaches every observer the view registered, so at most one
        // lightning observer and one warnings observer remain.
        lightningViewModel.allLightningResponse.observe(viewLifecycleOwner, QuickOverviewLightningObserver(this))
        warningsViewModel.allWarningsResponse.removeObservers(viewLifecycleOwner)
        warningsViewModel.allWarningsResponse.observe(viewLifecycleOwner, warningsObserver)

        // New adapters per place, so rows of the previous place are not mixed in.
        val hourlyAdapter = QuickOverViewHourlyAdapter(requireActivity(), settings.locationName)
        val dailyGraphAdapter = QuickOverViewDailyGraphAdapter(requireActivity(), settings.locationName)
        val dailyAdapter = QuickOverViewDailyAdapter(requireActivity(), settings.locationName)
        setList(R.id.frg_quick_overview_hourly_rv, hourlyAdapter, LinearLayoutManager.HORIZONTAL)
        setList(R.id.frg_quick_overview_daily_graph_rv, dailyGraphAdapter, LinearLayoutManager.HORIZONTAL)
        setList(R.id.frg_quick_overview_daily_rv, dailyAdapter, LinearLayoutManager.VERTICAL)

        // Rounded as the place's forecast screen does, so both ask for and find the same rows.
        val lat = Math.round(settings.latitude * 10000.0) / 10000.0
        // For example, 17.10773 becomes 171077.3 after multiplying, rounds to 171077 and gives
        // 17.1077. An altitude of 140.9 truncates to 140 through toInt.
        val lon = Math.round(settings.longitude * 10000.0) / 10000.0
        val alt = settings.altitude.toInt()
        // Fragment-scoped, and shared by both forecast queries below.
        val viewModel = ViewModelProviders.of(this).get(LocationWeatherViewModel::class.java)
        // The previous place's forecasts must not reach the screen any more.
        hourForecasts?.removeObservers(viewLifecycleOwner)
        dayForecasts?.removeObservers(viewLifecycleOwner)
        // Queried from the current time. Empty or null results are ignored, so the previous rows
        // stay.
        hourForecasts = viewModel.getHourForecasts(lat, lon, alt, System.currentTimeMillis()).apply {
            observe(viewLifecycleOwner, Observer {
                if (it.isNullOrEmpty()) return@Observer
                hourlyAdapter.addForeCasts(it)
                // The first row of the list becomes the header.
                showCurrentWeather(it.first())
            })
        }
        // One day list feeds both the graph and the row adapter.
        dayForecasts = viewModel.getDaysForecast(lat, lon, alt, System.currentTimeMillis()).apply {
            observe(viewLifecycleOwner, Observer {
                if (it.isNullOrEmpty()) return@Observer
                dailyGraphAdapter.addForeCasts(it)
                dailyAdapter.addForeCasts(it)
            })
        }
    }

    private fun setList(id: Int, listAdapter: RecyclerView.Adapter<*>, orientation: Int) {
        requireView().findViewById<RecyclerView>(id).apply {
            // false keeps the normal item order: left to right for horizontal lists, top to bottom
            // for vertical ones.
            layoutManager = LinearLayoutManager(context, orientation, false)
            adapter = listAdapter
        }
    }

    /**
     * The header shows the nearest hour's forecast over the picture of its weather.
     */
    private fun showCurrentWeather(forecast: Forecast) {
        // currentTemperature must be non-null here. Math.round turns 12.5 into 13, shown as "13
        // °C".
        requireView().findViewById<TextView>(R.id.frg_quick_overview_temperature_tv).text = "${Math.round(forecast.currentTemperature!!)} °C"
        // Without localization, only the temperature is refreshed, and the icon, text and picture
        // keep their previous values.
        val localization = forecast.newApiLocalization ?: return
        // Day or night is judged for the forecast's own place and time, not the device clock.
        val isDay = HelperMethods.isDayOrNight(forecast.latitude, forecast.longitude, forecast.forDate) == "day"
        requireView().findViewById<ImageView>(R.id.frg_quick_overview_weather_icon).setImageResource(HelperMethods.getIconRes(localization, requireContext(), isDay))
        requireView().findViewById<TextView>(R.id.frg_quick_overview_weather_tv).text = localization.localStateSK
        // Set before the request, so a view destroyed during loading still cancels it.
        topImageRequested = true
        Picasso.get().load(HelperMethods.getBackground(if (isDay) localization.backgroundDay else localization.backgroundNight)).into(topImageTarget)
    }

    fun calculateTommorrowSunriseSunset(location: Location): Array<String> {
        return SunriseSunsetutils.getTommorrowSunriseSunset(location.latitude, location.longitude)
    }

    fun calculateMoonData() {
        // Uses the device's current date and time. setMoonData puts the result on screen.
        moonType = MoonPhaseCalculator().update(Calendar.getInstance())
    }

    fun setMoonData() {
        // Returns quietly when the view is already gone, for example when a background task
        // finishes after onDestroyView.
        val view = view ?: return
        view.findViewById<ImageView>(R.id.frg_quick_overview_moon_image).setImageResource(moonType.imgId)
        view.findViewById<TextView>(R.id.frg_quick_overview_moon_text).setText(moonType.textId)
    }

    fun convertDpToPixel(dp: Float): Int = HelperMethods.convertDpToPixel(dp)

    fun getLightningText(direction: LocationDirectionUtil.LocationDirection, distanceKm: Int): String {
        // The string resource receives the distance in km and the direction's short wind name, in
        // that order.
        return getString(R.string.quick_overview_lightning_text, distanceKm, HelperMethods.getWindShortName(direction))
    }

    /**
     * Draws the pin onto a copy of the map of Slovakia at the location, with the pin's foot there
     * when pinFoot is set (its centre otherwise). Gives null for a location off the map.
     */
    fun drawMarkerOnMapImage(map: Bitmap, location: Location, pin: Bitmap, pinFoot: Boolean, paint: Paint?): Bitmap? {
        // The same corners as the lightning pins: 47.574922, 16.574466 (south-west) to 49.65448, 22.714507.
        if (location.latitude <= 47.574922 || location.latitude >= 49.65448 || location.longitude <= 16.574466 || location.longitude >= 22.714507) return null
        // A mutable ARGB_8888 copy, so the passed map bitmap is left unchanged.
        val result = map.copy(Bitmap.Config.ARGB_8888, true)
        // 6.140041 is the longitude span of the bounds. With a 614 px wide map, 17.1077 gives
        // (0.533234 × 100) ≈ 53.3 px, less half the pin width to centre it.
        val x = ((location.longitude - 16.574466) * (result.width / 6.140041)).toFloat() - pin.width / 2
        // Pixel y grows downward while latitude grows upward, hence height minus the offset. On a
        // 208 px map, latitude 48.1486 gives 208 − 57.4 ≈ 150.6. The whole pin height is then
        // subtracted to put its foot there, or half of it to centre it.
        val y = (result.height - (location.latitude - 47.574922) * (result.height / 2.079558)).toFloat() - if (pinFoot) pin.height.toFloat() else pin.height / 2f
        Canvas(result).drawBitmap(pin, x, y, paint)
        return result
    }
}
