/*
 * Shows the weather for one location: a header with the current temperature, icon and description,
 * and below it a list of forecasts split into sections. onCreateView reads the fragment arguments
 * (hour flag, location sheet, optional header values). onActivityCreated attaches a vertical
 * layout manager and calls listenOnData. listenOnData takes both view models from the activity, so
 * other fragments of that activity share them. It fills the header either from the arguments or
 * from the first hourly forecast, then combines forecasts with localization data into sections
 * grouped by day of month (hourly) or by week of year (daily).
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.viewmodel.LocationWeatherViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

class LocationWeatherContentFragment: Fragment(){

    private val TAG = "LocationWeatherContentFrg"

    /**
     * Read from the "hour" argument; true selects hourly sections, false selects weekly sections
     * of daily forecasts.
     */
    private var isHour: Boolean? = null
    private lateinit var sheet: Sheet1
    /**
     * getDouble and getInt return 0.0 and 0 for missing keys, so after onCreateView only
     * forecastDesc can still be null.
     */
    var forecastTemp: Double? = null
    var forecastIcon: Int? = null
    var forecastDesc: String? = null
    private lateinit var viewModel: LocationWeatherViewModel

    companion object{
        /**
         * The returned fragment carries no arguments; the caller must set them before the view is
         * created, because onCreateView dereferences arguments with !!.
         */
        fun newInstance(): LocationWeatherContentFragment {
            return LocationWeatherContentFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isHour = arguments!!.getBoolean("hour")
        // The cast throws if "city" is missing or holds another Parcelable type, so the caller
        // must always supply a Sheet1.
        sheet = arguments!!.getParcelable<Parcelable>("city") as Sheet1
        forecastTemp = arguments!!.getDouble("forecast_temp")
        forecastIcon = arguments!!.getInt("forecast_icon")
        forecastDesc = arguments!!.getString("forecast_desc")
        return inflater.inflate(R.layout.frg_location_weather_content, container, false)
    }

    /**
     * Runs after onCreateView, so sheet and the arguments are already set and requireView()
     * succeeds when listenOnData runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val manager = LinearLayoutManager(context)
        val recycler = requireView().findViewById<RecyclerView>(R.id.location_weather_list)
        recycler.layoutManager = manager
        listenOnData()
    }

    fun listenOnData() {
        activity?.let { act ->

            viewModel = ViewModelProviders.of(act).get(LocationWeatherViewModel::class.java)
            // Without all three coordinates (null or empty) no forecast can be requested, so
            // neither the header nor the list is filled and the progress bar stays visible.
            if((sheet.lon ?: "") == "" || (sheet.lat ?: "") == "" || (sheet.alt ?: "") == "") return
            val lon = Math.round((sheet.lon ?: "").toDouble() * 10000.0) / 10000.0
            val lat = Math.round((sheet.lat ?: "").toDouble() * 10000.0) / 10000.0
            // Altitude is truncated to whole units, so "134.9" becomes 134.
            val alt = (sheet.alt ?: "").toDouble().toInt()
            val df = DecimalFormat("#.###")
            // Holds the localization table that maps forecast symbol codes to icons and texts;
            // both the header and the list wait for it.
            val settingsModel = ViewModelProviders.of(act).get(SettingsViewModel::class.java)

            // With all three values passed in, the header is filled at once and no header forecast
            // request is made.
            if(forecastTemp != null && forecastIcon != null && forecastDesc != null){
                val image = requireView().findViewById<ImageView>(R.id.weather_icon_iv)
                image.setImageResource(forecastIcon!!)
                val temp = requireView().findViewById<TextView>(R.id.temperature_tv)
                // The Double is printed as is, so 21.5 shows as "21.5 °C".
                temp.text = "$forecastTemp °C"
                val desc = requireView().findViewById<TextView>(R.id.description_tv)
                desc.text = "$forecastDesc"
            }else{
                viewModel.getHourForecasts(lat, lon, alt, System.currentTimeMillis())
                    .observe(this, Observer {
                        // Only the first, earliest forecast of the list feeds the header; an empty
                        // list leaves the header untouched.
                        if(it == null || it.isEmpty()) return@Observer
                        val first = it.first()
                        settingsModel.locationLocalizationData.observe(this, Observer { l ->
                            val temp = requireView().findViewById<TextView>(R.id.temperature_tv)
                            // The temperature is set before the localization check, so it appears
                            // even when no icon or description can be resolved.
                            temp.text = "${first.currentTemperature!!} °C"
                            if(l == null || l.isEmpty()) return@Observer
                            // Zero and the empty string act as "not found" markers checked before
                            // the icon and text are applied.
                            var icon: Int = 0
                            var state: String? = ""
                            val descLocalization = first.symbolNumber != null

                            val location = Location(first.latitude, first.longitude)
                            val timeZone: TimeZone = TimeZone.getDefault()
                            // Sun times are computed in the device's default time zone, not the
                            // location's.
                            val calculator = SunriseSunsetCalculator(location, timeZone.id)

                            /**
                             *  Selecting localization which belongs to actual forecast
                             */
                            val desc = if(descLocalization){
                                // Picks the localization entry whose code equals the forecast's
                                // symbol number, or null if none matches.
                                l.firstOrNull{it.code == first.symbolNumber!!}
                            }else {
                                null
                            }
                            val nowTime = Calendar.getInstance()
                            nowTime.time = first.forDate
                            val nowTimeSunrise = calculator.getOfficialSunriseCalendarForDate(Calendar.getInstance())
                            nowTimeSunrise.time
                            if(desc != null){
                                /**
                                 *  Day or night icon of the matched localization
                                 */
                                val sunrise = calculator.getOfficialSunriseCalendarForDate(nowTime)
                                // Day icon only when the forecast time lies after sunrise and
                                // before sunset of its own date; with sunrise at 05:30 and sunset
                                // at 20:00, 14:00 gives the day icon while 04:00 and 22:00 give
                                // the night icon.
                                if(sunrise.time < first.forDate){
                                    val sunset = calculator.getOfficialSunsetCalendarForDate(nowTime)
                                    if(sunset.time > first.forDate) {
                                        // The !! on the icon names throws if a matched entry lacks
                                        // them; context must be an Activity here.
                                        icon = HelperMethods.getImage(desc.dayIcon!!, context as Activity)
                                    }else{
                                        icon = HelperMethods.getImage(desc.nightIcon!!, context as Activity)
                                    }
                                }else{
                                    icon = HelperMethods.getImage(desc.nightIcon!!, context as Activity)
                                }
                                state = desc.localState!!
                            }else if(first.newApiLocalization != null){
                                /**
                                 *  Falling back to new API's weather data when no localization matches
                                 */
                                val sunrise = calculator.getOfficialSunriseCalendarForDate(nowTime)
                                // Same day and night test as above, applied to the new API data;
                                // the boolean passed to getIconRes is true for day.
                                if(sunrise.time < first.forDate){
                                    val sunset = calculator.getOfficialSunsetCalendarForDate(nowTime)
                                    if(sunset.time > first.forDate){
                                        icon = HelperMethods.getIconRes(first.newApiLocalization!!, context as Activity, true)
                                    }
                                    else
                                        icon = HelperMethods.getIconRes(first.newApiLocalization!!, context as Activity, false)
                                }else{
                                    icon = HelperMethods.getIconRes(first.newApiLocalization!!, context as Activity, false)
                                }
                                // The description text comes from the localStateSK field in this
                                // fallback.
                                state = first.newApiLocalization!!.localStateSK
                            }


                            // Icon and description are written together or not at all, so a
                            // partial match never replaces only one of them.
                            if(context == null || icon == 0 || state == "") return@Observer
                            val image = requireView().findViewById<ImageView>(R.id.weather_icon_iv)
                            image.setImageResource(icon)
                            val descTxt = requireView().findViewById<TextView>(R.id.description_tv)
                            descTxt.text = state
                        })


                    })
            }






            // Sets the rounding mode on df.
            df.roundingMode = RoundingMode.CEILING
            // Both branches issue their own forecast request, independent of the header request
            // above.
            if(isHour == true){
                viewModel.getHourForecasts(lat, lon, alt, System.currentTimeMillis())
                    .observe(this, Observer { list ->
                        settingsModel.locationLocalizationData.observe(this, Observer {
                            // The list is built only when both forecasts and localizations are
                            // present; until then the progress bar stays visible.
                            if(it != null && list != null){
                                val adapter = SectionedRecyclerViewAdapter()
                                // groupBy keeps keys in order of first appearance, so sections
                                // follow the order of the forecast list.
                                val sections = list.groupBy { it.dayOfMonth }
                                sections.forEach { (k,v) ->
                                    val calendar = Calendar.getInstance()
                                    // The calendar takes the date of the group's first entry, so
                                    // the weekday name stays right across a month boundary.
                                    calendar.time = v.first().forDate
                                    // Each section gets the location, the localization table, the
                                    // HOUR type, a weekday title in the default locale and that
                                    // day's forecasts.
                                    adapter.addSection(
                                        HeaderRecyclerViewSection(
                                            sheet,
                                            it,
                                            context,
                                            Type.HOUR,
                                            SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.time),
                                            v
                                        )
                                    )
                                }
                                // A fresh adapter replaces the previous one on every emission, so
                                // repeated updates rebuild all sections.
                                val recycler = requireView().findViewById<RecyclerView>(R.id.location_weather_list)
                                recycler.adapter = adapter
                                adapter.notifyDataSetChanged()
                                val load = requireView().findViewById<ProgressBar>(R.id.load_data_pb)
                                // The progress bar is hidden only after real data has been shown.
                                load.visibility = View.GONE
                            }
                        })
                    })

            }else if(isHour == false){
                viewModel.getDaysForecast(lat, lon, alt, System.currentTimeMillis())
                    .observe(this, Observer { list ->
                        if(list != null && list.isNotEmpty()) {
                            settingsModel.locationLocalizationData.observe(this, Observer {
                                if(it != null){
                                    val adapter = SectionedRecyclerViewAdapter()
                                    // Daily forecasts are grouped by calendar week, one section
                                    // per week number.
                                    val sections = list.groupBy { it.weekOfYear }
                                    sections.forEach { (k, v) ->
                                        adapter.addSection(
                                            HeaderRecyclerViewSection(
                                                sheet,
                                                it,
                                                context,
                                                Type.DAY,
                                                String.format("%s. %s", k!!, getString(R.string.location_weather_week_section)),
                                                v
                                            )
                                        )
                                    }
                                    // Same adapter swap and progress bar handling as in the hourly
                                    // branch.
                                    val recycler = requireView().findViewById<RecyclerView>(R.id.location_weather_list)
                                    recycler.adapter = adapter
                                    adapter.notifyDataSetChanged()
                                    val load = requireView().findViewById<ProgressBar>(R.id.load_data_pb)
                                    load.visibility = View.GONE
                                }
                            })

                        }
                    })
            }
        }
    }
}
