/*
 * Shows the current weather for a list of places, either as one flat list or split into three
 * regional sections. Weather rows come from ActWeatherViewModel; each row is joined with the
 * matching localization entry for its text, icon and background, given a sunrise–sunset string and
 * a distance in km from the user, then sorted by the current `sort` value. The weather and
 * localization observers both run the same rebuild, so the list comes out right whichever arrives
 * first. A sort event from EventBus opens a dialog that re-sorts the list already built, without
 * reloading it, and swaps the RecyclerView between the flat adapter and a sectioned adapter.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import java.util.Calendar
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventSortDataCurrenWeather
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeather
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherItem
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.view.adapters.ActWeatherArrayAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.CurrentWeatherSection
import talravex.jan.imeteo.free.pocasie.viewmodel.ActWeatherViewModel

class ActWeatherFragment : AbsNavDrawCloserFragment() {

    /**
     * Read once in onCreateView from the host activity's theme and used only to choose the sort
     * dialog's style.
     */
    private var darkMode:Boolean = false
    // adapter and data for column Actual Weather
    private lateinit var actWeatherAdapter: ActWeatherArrayAdapter
    /**
     * Owned by this fragment and shared by reference with actWeatherAdapter, so it is cleared and
     * refilled in place, never replaced; the adapter only sees changes after notifyDataSetChanged.
     */
    private val actWeatherData = ArrayList<ActWeatherItem>()
    // later used to set localization data in ArrayItem for Actual Weather Column : data used in adapter
    private var weatherLocalizationData : List<WeatherLocalizationDatum>? = null
    // ViewModel for send data to Actual Weather Column
    private lateinit var viewModel: ActWeatherViewModel
    // later used to store sort order
    private var sort : Int = 5

    /**
     * Rebuilt on every regional sort, so any reference taken to an earlier instance stops showing
     * the current data.
     */
    private lateinit var sectionsAdapter : SectionedRecyclerViewAdapter
    /**
     * The three region lists are only assigned when a regional sort (0–2) runs; they are copies
     * filtered from actWeatherData and do not follow later changes to it.
     */
    private lateinit var westSlov : List<ActWeatherItem>
    private lateinit var middleSlov : List<ActWeatherItem>
    private lateinit var eastSlov : List<ActWeatherItem>


    companion object {
        fun newInstance(): ActWeatherFragment {
            return ActWeatherFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The activity must already be attached here, since the `!!` throws otherwise.
        darkMode = HelperMethods.isDarkTheme(activity!!)

        return inflater.inflate(R.layout.frg_act_weather, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        actWeatherAdapter = ActWeatherArrayAdapter(view.context, actWeatherData)
        sectionsAdapter = SectionedRecyclerViewAdapter()

        requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).layoutManager = LinearLayoutManager(view.context)

        // Chooses the adapter from `sort`, which survives view recreation, so a regional sort
        // picked earlier is shown again as sections; until data arrives both adapters are empty.
        if (sort == 3 || sort == 4 || sort == 5) {
            requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).adapter = actWeatherAdapter
        } else {
            requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).adapter = sectionsAdapter
        }
        // set for recycler view smoother scroll
        requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).setHasFixedSize(true)
        // set for recycler view cache to 20 items to improve smoothing
        requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).setItemViewCacheSize(20)
        // set for recycler view draw cache for smoother scroll
        requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).isDrawingCacheEnabled = true
        requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(ActWeatherViewModel::class.java)

        // Asks for a load only when this fragment holds no rows, so a view recreated on the same
        // fragment instance reuses the rows it already has.
        if (actWeatherData.size == 0) { viewModel.populateWithDataIfEmpty() }

        // Each run rebuilds every row from the full ActWeather list, so it can be called again
        // whenever localization data changes.
        val actWeatherObserver = Observer<List<ActWeather>> {
            // A null or empty list leaves the current rows and the progress bar as they are.
            if(!(it == null || it.isEmpty())){

                actWeatherData.clear()

                // 0 means day, 1 means night, judged only by the device clock: hour 18 (up to
                // 18:59) is still day, 19:00 through 05:59 is night.
                val isDayTime = if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] in 6..18) 0 else 1


                for (item in it){

                    // set localization informations
                    var weatherLocalization = ""
                    var imageCodeName = ""
                    var bgCodeName = ""
                    // If localization data has not arrived yet, the text, icon and background stay
                    // empty for every item; they are filled when the localization data arrives.
                    // When several entries match the same weather, the last one
                    // wins.
                    weatherLocalizationData?.forEach {
                        // An entry with no local text is skipped as a whole, so its icon and
                        // background are not used either.
                        if (it.weather == item.weather && it.weatherLocal != null){
                            weatherLocalization = it.weatherLocal.toString()
                            if (isDayTime == 0){
                                imageCodeName = it.icDay.toString()
                                bgCodeName = it.bgDay.toString()
                            } else {
                                imageCodeName = it.icNight.toString()
                                bgCodeName = it.bgNight.toString()
                            }
                        }
                    }

                    // get suntime
                    val calculator = SunriseSunsetCalculator(Location(item.lat.toDouble(), item.lng.toDouble()), "Europe/Bratislava")
                    // Sunrise and sunset for today at the item's coordinates, computed in the
                    // Europe/Bratislava time zone and joined with " - ".
                    val sunTime = calculator.getOfficialSunriseForDate(Calendar.getInstance()) + " - " + calculator.getOfficialSunsetForDate(Calendar.getInstance())


                    // set distance for current weather item
                    val distancePlace = android.location.Location("place")
                    distancePlace.latitude = item.lat.toDouble()
                    distancePlace.longitude = item.lng.toDouble()
                    // distanceTo gives metres as a Float; dividing by 1000 and rounding gives
                    // whole km, e.g. 12 600 m → 12.6 → 13. The host activity must be ActMain.
                    val distanceFinal = ((activity as ActMain).userLocation.distanceTo(distancePlace)/1000).roundToInt()


                    // save data
                    actWeatherData.add(ActWeatherItem(
                        item.city,
                        weatherLocalization,
                        item.tempC,
                        imageCodeName,
                        item.feelslikeC,
                        item.windKph,
                        item.pressureMb,
                        item.relativeHumidity,
                        sunTime,
                        bgCodeName,
                        item.lat,
                        item.lng,
                        item.dewpointC,
                        distanceFinal,
                        item.region))
                }

                // sort data
                when(sort) {
                    // Regional sorts split rows by exact region name; a row whose region matches
                    // none of the three strings appears in no section, though it still shows in
                    // the flat sorts.
                    0 -> {
                        sectionsAdapter = SectionedRecyclerViewAdapter()
                        westSlov = actWeatherData.filter { item -> item.region == "Západné Slovensko" }.sortedWith(compareBy { item -> item.city })
                        middleSlov = actWeatherData.filter { item -> item.region == "Stredné Slovensko" }.sortedWith(compareBy { item -> item.city })
                        eastSlov = actWeatherData.filter { item -> item.region == "Východné Slovensko" }.sortedWith(compareBy { item -> item.city })

                        // toFirst is false here so a data refresh does not jump the list back to
                        // the top.
                        sortByRegion(westSlov, middleSlov, eastSlov, false)
                    }
                    1 -> {
                        sectionsAdapter = SectionedRecyclerViewAdapter()
                        // Highest temperature first within each region.
                        westSlov = actWeatherData.filter { item -> item.region == "Západné Slovensko" }.sortedWith(compareByDescending { item -> item.temperature })
                        middleSlov = actWeatherData.filter { item -> item.region == "Stredné Slovensko" }.sortedWith(compareByDescending { item -> item.temperature })
                        eastSlov = actWeatherData.filter { item -> item.region == "Východné Slovensko" }.sortedWith(compareByDescending { item -> item.temperature })

                        sortByRegion(westSlov, middleSlov, eastSlov, false)
                    }
                    2 -> {
                        sectionsAdapter = SectionedRecyclerViewAdapter()
                        westSlov = actWeatherData.filter { item -> item.region == "Západné Slovensko" }.sortedWith(compareBy { item -> item.distance })
                        middleSlov = actWeatherData.filter { item -> item.region == "Stredné Slovensko" }.sortedWith(compareBy { item -> item.distance })
                        eastSlov = actWeatherData.filter { item -> item.region == "Východné Slovensko" }.sortedWith(compareBy { item -> item.distance })

                        sortByRegion(westSlov, middleSlov, eastSlov, false)
                    }
                    3 -> {
                        // Sorts actWeatherData in place; the flat adapter shows the new order once
                        // it is notified below.
                        if (actWeatherData.size > 1) {
                            actWeatherData.sortWith(Comparator { item, next -> compareValues(item.city, next.city) })
                        }
                    }
                    4 -> {
                        if (actWeatherData.size > 1) {
                            // Arguments are swapped to sort descending, e.g. 5, 12, -3 → 12, 5,
                            // -3.
                            actWeatherData.sortWith(Comparator { item, next -> compareValues(next.temperature, item.temperature) })
                        }
                    }
                    5 -> {
                        if (actWeatherData.size > 1) {
                            // Nearest first, using the whole-km values from above, so places with
                            // the same rounded distance keep their previous relative order.
                            actWeatherData.sortWith(Comparator { item, next -> compareValues(item.distance, next.distance) })
                        }
                    }

                } // end Switch

                // Refreshes the flat adapter; sorts 0–2 have already attached a fresh sectioned
                // adapter through sortByRegion.
                actWeatherAdapter.notifyDataSetChanged()
                // Hidden after the first non-empty delivery and never shown again by this
                // fragment.
                requireView().findViewById<ProgressBar>(R.id.act_weather_progressBar2).visibility = View.GONE
            }
        }
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and
        // added again with the next view.
        viewModel.actWeatherData.observe(viewLifecycleOwner, actWeatherObserver)

        // observe for localization data
        viewModel.weatherLocalizationData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                weatherLocalizationData = it
                // Re-runs the weather rebuild with the latest rows so text, icons and backgrounds
                // appear; if weather has not arrived yet the data is only stored and used on the
                // next weather update.
                viewModel.actWeatherData.value?.let { data -> actWeatherObserver.onChanged(data) }
            }
        })
    }

    /**
     * Called by EventBus only while this fragment is registered, which is between onResume and
     * onPause.
     */
    @Subscribe
    fun sortData(eventLocationForecastClicked: EventSortDataCurrenWeather) {


        // The item's position in this array is used directly as the new `sort` value, so the array
        // order must match the cases 0–5 handled below.
        val sortingOptions = resources.getStringArray(R.array.sort_options)

        // show dialog for sort options
        val alertDialogForecast : AlertDialog
        val alertDialogBuilder: AlertDialog.Builder

        alertDialogBuilder = if (darkMode) AlertDialog.Builder(requireContext(), R.style.AlertDialogDark) else AlertDialog.Builder(requireContext())

        // The builder's adapter gets no listener; the dialog's list view gets its own adapter and
        // click listener after create().
        alertDialogBuilder
            .setAdapter(ArrayAdapter(requireContext(),
                R.layout.current_weather_sort_items,
                sortingOptions
            ), null)
            .setTitle(getString(R.string.sort_by))
        alertDialogForecast = alertDialogBuilder.create()

        val alertDialogForecastListView : ListView? = alertDialogForecast.listView
        // Replaces the builder's adapter with the platform single-choice row layout so the current
        // option shows as checked.
        alertDialogForecastListView?.adapter = ArrayAdapter(requireContext(), android.R.layout.select_dialog_singlechoice, sortingOptions)
        alertDialogForecastListView?.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Re-sorts the rows already loaded and does not reload; each case also dismisses the
        // dialog.
        alertDialogForecastListView?.setOnItemClickListener { _, _, which, _ ->
            sort = which

            when(sort) {
                0 -> {
                    westSlov = actWeatherData.filter { item -> item.region == "Západné Slovensko" }.sortedWith(compareBy { item -> item.city })

                    middleSlov = actWeatherData.filter { item -> item.region == "Stredné Slovensko" }.sortedWith(compareBy { item -> item.city })

                    eastSlov = actWeatherData.filter { item -> item.region == "Východné Slovensko" }.sortedWith(compareBy { item -> item.city })


                    // toFirst is true so a sort the user picks scrolls back to the top.
                    sortByRegion(westSlov, middleSlov, eastSlov, true)
                    alertDialogForecast.dismiss()
                }
                1 -> {
                    westSlov = actWeatherData.filter { item -> item.region == "Západné Slovensko" }.sortedWith(compareByDescending { item -> item.temperature })

                    middleSlov = actWeatherData.filter { item -> item.region == "Stredné Slovensko" }.sortedWith(compareByDescending { item -> item.temperature })

                    eastSlov = actWeatherData.filter { item -> item.region == "Východné Slovensko" }.sortedWith(compareByDescending { item -> item.temperature })


                    sortByRegion(westSlov, middleSlov, eastSlov, true)
                    alertDialogForecast.dismiss()
                }
                2 -> {
                    westSlov = actWeatherData.filter { item -> item.region == "Západné Slovensko" }.sortedWith(compareBy { item -> item.distance })

                    middleSlov = actWeatherData.filter { item -> item.region == "Stredné Slovensko" }.sortedWith(compareBy { item -> item.distance })

                    eastSlov = actWeatherData.filter { item -> item.region == "Východné Slovensko" }.sortedWith(compareBy { item -> item.distance })


                    sortByRegion(westSlov, middleSlov, eastSlov, true)
                    alertDialogForecast.dismiss()
                }
                3 -> {
                    if (actWeatherData.size > 1) {
                        actWeatherData.sortWith(Comparator { item, next -> compareValues(item.city, next.city) })
                    }

                    // Re-attaches the flat adapter because a regional sort may have left the
                    // sectioned adapter in place.
                    requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).adapter = actWeatherAdapter
                    actWeatherAdapter.notifyDataSetChanged()
                    // scroll to top
                    requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).scrollToPosition(0)
                    alertDialogForecast.dismiss()
                }
                4 -> {
                    if (actWeatherData.size > 1) {
                        actWeatherData.sortWith(Comparator { item, next -> compareValues(next.temperature, item.temperature) })
                    }
                    requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).adapter = actWeatherAdapter
                    actWeatherAdapter.notifyDataSetChanged()
                    // scroll to top
                    requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).scrollToPosition(0)
                    alertDialogForecast.dismiss()
                }
                5 -> {
                    if (actWeatherData.size > 1) {
                        actWeatherData.sortWith(Comparator { item, next -> compareValues(item.distance, next.distance) })
                    }

                    requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).adapter = actWeatherAdapter
                    actWeatherAdapter.notifyDataSetChanged()
                    // scroll to top
                    requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).scrollToPosition(0)
                    alertDialogForecast.dismiss()
                }
            }
        } // end setOnItemClickListener

        alertDialogForecastListView?.divider = null
        // With the divider set to null, the list view draws no line between options.
        alertDialogForecastListView?.dividerHeight = -1
        alertDialogForecast.setOnShowListener {
            val lv = (it as AlertDialog).listView
            // Checks the row for the sort currently in use each time the dialog is shown.
            lv.setItemChecked(sort, true)
        }

        // show dialog, any exception while showing is ignored
        try {
            alertDialogForecast.show()
        } catch (e:Exception) {}

    }

    /**
     * Builds a new sectioned adapter with three sections in a fixed order (west, middle, east) and
     * attaches it, dropping the previous one. The fragment must be attached and have a view, or
     * the `context!!` and requireView() calls throw.
     */
    fun sortByRegion(
        westSlov: List<ActWeatherItem>,
        middleSlov: List<ActWeatherItem>,
        eastSlov: List<ActWeatherItem>,
        toFirst: Boolean
    ) {
        sectionsAdapter = SectionedRecyclerViewAdapter()

        val westSlovSection =
            CurrentWeatherSection(
                westSlov,
                context!!,
                "Západné Slovensko"
            )
        val middleSlovSection =
            CurrentWeatherSection(
                middleSlov,
                context!!,
                "Stredné Slovensko"
            )
        val eastSlovSection =
            CurrentWeatherSection(
                eastSlov,
                context!!,
                "Východné Slovensko"
            )

        sectionsAdapter.addSection(westSlovSection)
        sectionsAdapter.addSection(middleSlovSection)
        sectionsAdapter.addSection(eastSlovSection)

        requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).adapter = sectionsAdapter

        // Scroll only when the user changed the sort, so data refreshes keep the current position.
        if (toFirst)
            requireView().findViewById<RecyclerView>(R.id.act_weather_recycler_view).scrollToPosition(0)
    }

    override fun onResume() {
        super.onResume()
        // The check avoids registering twice if onResume runs again without a matching onPause.
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this)

        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering on pause means sort events sent while the fragment is not resumed are not
        // handled here.
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this)
        }
    }
}
