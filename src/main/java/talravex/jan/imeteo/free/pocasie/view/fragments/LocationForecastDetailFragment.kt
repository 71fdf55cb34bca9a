/*
 * Shows the detail of one Forecast for a Sheet1 city. The factories pack the forecast, the city,
 * an optional localization list and, in one case, an hour flag into the arguments bundle, and
 * onCreate unpacks them into fields. onCreateView subscribes to settings, sets the host activity's
 * subtitle and title, then fills the views through showForecastData and setupViews.
 * showForecastData picks a day or night icon and background by comparing the forecast time with
 * sunrise and sunset at the forecast's coordinates. setupViews writes the temperature and the
 * value rows through the helpers, and onDestroy restores the host's title.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.view.activities.LocationWeather
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

class LocationForecastDetailFragment : AbsNavDrawCloserFragment() {

    private lateinit var settingsViewModel: SettingsViewModel

    private var forecast:Forecast? = null
    private var city:Sheet1? = null

    /**
     * Filled only by the settings observer in onCreateView, so it stays null until LiveData first
     * delivers a list.
     */
    private var settings: List<Settings>? = null
    /**
     * True only when built through newInstance2 with dayForecast true; it switches the big number
     * to the current temperature and hides the night line.
     */
    private var hourForecast:Boolean = false
    private var localization:List<LocationWeatherLocalization>? = null

    companion object {
        /**
         * Leaves "hour_forecast" unset, so onCreate reads it as false and the view shows the day's
         * maximum plus the night minimum.
         */
        fun newInstance(city: Sheet1, forecast: Forecast, localization: List<LocationWeatherLocalization>?): LocationForecastDetailFragment {
            val fragment = LocationForecastDetailFragment()
            val args = Bundle()

            args.putParcelable("locationForecastItem",forecast)
            args.putParcelable("regioWeatherItem",city)
            if(localization != null)
                args.putParcelableArrayList("localizationForecast",localization?.let { ArrayList<LocationWeatherLocalization>(it) })


            fragment.arguments = args
            return fragment
        }

        /**
         * Like newInstance, but also stores dayForecast under "hour_forecast", the flag that
         * setupViews reads as hourForecast.
         */
        fun newInstance2(city: Sheet1, forecast: Forecast, dayForecast:Boolean, localization: List<LocationWeatherLocalization>?): LocationForecastDetailFragment {
            val fragment = LocationForecastDetailFragment()
            val args = Bundle()

            args.putParcelable("locationForecastItem",forecast)
            args.putParcelable("regioWeatherItem",city)
            args.putBoolean("hour_forecast",dayForecast)
            if(localization != null)
                args.putParcelableArrayList("localizationForecast",localization?.let { ArrayList<LocationWeatherLocalization>(it) })

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        forecast = this.arguments?.getParcelable("locationForecastItem")
        city = this.arguments?.getParcelable("regioWeatherItem")
        localization = this.arguments?.getParcelableArrayList("localizationForecast")
        try {
            // Bundle.getBoolean returns false for a missing key, so the catch only matters when
            // arguments is null and the !! throws; hourForecast then keeps its false default.
            hourForecast = this.arguments?.getBoolean("hour_forecast")!!
        } catch (ex: Exception){
            //not set
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.frg_act_weather_detail, container, false)

        // Each settings emission stores the list and redraws only the wind row, since that is the
        // only row that depends on settings.
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)

        // Refresh the wind units whenever the settings change.
        settingsViewModel.allSettings.observe(viewLifecycleOwner, Observer { settingslist ->
            settingslist?.let {
                settings = settingslist
                setUpWind(rootView.findViewById(R.id.wind))
            }
        })


        // The subtitle is the city name, and showForecastData then puts the formatted forecast
        // time in the title; onDestroy undoes both.
        if(city != null && activity is LocationWeather)
            (activity as LocationWeather).setActionBarSubtitle(this.city!!.city)

        showForecastData(rootView)

        setupViews(rootView)

        return rootView
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews(view: View) {

        // Math.round on a Double gives a Long, so a maximum of 21.5 shows as "22 °C".
        var temperature = Math.round(this.forecast!!.maxTemperature).toString() + " °C"

        if (hourForecast) {
            // currentTemperature is nullable and unwrapped with !!, so an hour forecast without it
            // throws here.
            temperature = Math.round(this.forecast!!.currentTemperature!!).toString() + " °C"
        }

        view.findViewById<TextView>(R.id.weather_detail_temp).text = temperature

        // Day forecasts also show the rounded minimum with the "Noc " prefix, e.g. a minimum of
        // 7.4 gives "Noc 7 °C".
        if (!hourForecast) {
            var nightTemperature: Double = this.forecast!!.minTemperature

            view.findViewById<TextView>(R.id.night_temperature_tv).visibility = View.VISIBLE

            view.findViewById<TextView>(R.id.night_temperature_tv).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.night_temperature_tv).text = "Noc " + Math.round(this.forecast!!.minTemperature).toString() + " °C"
        }
        else {
            // Hour forecasts hide the night line instead.
            if(view.findViewById<TextView>(R.id.night_temperature_tv) != null) {
                view.findViewById<TextView>(R.id.night_temperature_tv).visibility = View.GONE
            }
        }

        setUpOblacnost(view.findViewById<View>(R.id.oblacnost))
        setUpWind(view.findViewById<View>(R.id.wind))
        setUpPressure(view.findViewById<View>(R.id.pressure))
        setUpHumidity(view.findViewById<View>(R.id.humidity))
        // The sun, rosny_bod and separator rows are always hidden in this screen.
        view.findViewById<View>(R.id.sun).visibility = View.GONE
        view.findViewById<View>(R.id.rosny_bod).visibility = View.GONE
        view.findViewById<View>(R.id.line_view0).visibility = View.GONE

    }

    private fun showForecastData(rootView: View) {

        if(this@LocationForecastDetailFragment.forecast != null) {

            val locale = Locale.getDefault()
            // A "yyy" pattern still prints the full year, because SimpleDateFormat treats any year
            // count other than two as the full number.
            val formatdate = SimpleDateFormat("HH:mm, dd. MM. yyy", locale)

            if(activity is LocationWeather)
                (activity as LocationWeather).setActionBarTitle(formatdate.format(this@LocationForecastDetailFragment.forecast!!.forDate))
            else if (activity is ActMain)
                (activity as ActMain).supportActionBar?.subtitle = formatdate.format(this@LocationForecastDetailFragment.forecast!!.forDate)

            val location = Location(this.forecast!!.latitude, this.forecast!!.longitude) //latitude, longitude
            // Sunrise and sunset are computed in the device's default time zone at the forecast's
            // own coordinates, not the device's location.
            val calculator = SunriseSunsetCalculator(location, TimeZone.getDefault().id)

            // Without newApiLocalization or an attached activity, the state text, icon and
            // background keep their layout defaults.
            if(this@LocationForecastDetailFragment.forecast!!.newApiLocalization != null && activity != null) {
                var backgroundImageID: Int
                var iconID: Int

                val calendar_set = Calendar.getInstance()
                calendar_set.time = this.forecast!!.forDate
                var calendar: Calendar = Calendar.getInstance()
                val sunrise = calculator.getOfficialSunriseCalendarForDate(calendar)
                val sunriseforCurrDate = sunrise.time
                // Daytime when the forecast falls between sunrise and sunset of its own date
                var isDaytime: Boolean = false
                // Daytime needs both checks: sunrise of forDate's calendar day must be before
                // forDate, and its sunset must be after it.
                if (calculator.getOfficialSunriseCalendarForDate(calendar_set).time.compareTo(this.forecast!!.forDate) < 0)
                    isDaytime = true

                // The else also clears a true from the sunrise check. For example, with sunrise
                // 06:10, sunset 18:40 and forDate 19:00, the first check sets true and this one
                // resets it to false, so night art is used.
                if (calculator.getOfficialSunsetCalendarForDate(calendar_set).time.compareTo(this.forecast!!.forDate) > 0 && isDaytime)
                    isDaytime = true
                else
                    isDaytime = false

                // The boolean passed to getIconRes and the choice between backgroundDay and
                // backgroundNight both follow isDaytime, so icon and background always agree.
                if (isDaytime) {
                    iconID = HelperMethods.getIconRes(this.forecast!!.newApiLocalization!!, activity!!,true)
                    backgroundImageID = HelperMethods.getBackground(this.forecast!!.newApiLocalization!!.backgroundDay)
                } else {
                    iconID = HelperMethods.getIconRes(this.forecast!!.newApiLocalization!!, activity!!,false)
                    backgroundImageID = HelperMethods.getBackground(this.forecast!!.newApiLocalization!!.backgroundNight)
                }

                // The state text comes from localStateSK whatever the day or night result.
                rootView.findViewById<TextView>(R.id.weather_detail_weather_tv).text = this.forecast!!.newApiLocalization!!.localStateSK
                rootView.findViewById<ImageView>(R.id.background_image).setImageResource(backgroundImageID)
                rootView.findViewById<ImageView>(R.id.weather_detail_icon).setImageResource(iconID)

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a LocationWeather host gets its subtitle cleared and its title set back to the city
        // name that showForecastData replaced.
        if(activity is LocationWeather) {
            (activity as LocationWeather).setActionBarSubtitle(null)
            (activity as LocationWeather).setActionBarTitle(city?.city)
        }
    }

    //
    // HELPER METHODS
    //
    private fun setUpOblacnost(view:View) {
        // Each helper looks up the same icon, title and value ids inside the row view it is given,
        // so the caller must pass the included row container and not the root view.
        view.findViewById<ImageView>(R.id.act_weather_detail_icon).setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.forecast))
        view.findViewById<TextView>(R.id.act_weather_detail_title).text = getString(R.string.act_weather_detail_oblacnost)
        if(forecast != null) {
            val cloudiness = forecast!!.cloudiness.toString() + "%"
            view.findViewById<TextView>(R.id.act_weather_detail_value).text = cloudiness
        }
    }

    private fun setUpWind(view:View) {
        view.findViewById<ImageView>(R.id.act_weather_detail_icon).setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.wind))
        view.findViewById<TextView>(R.id.act_weather_detail_title).text = getString(R.string.act_weather_detail_wind)

        if(this@LocationForecastDetailFragment.forecast != null) {
            // km/h is used only when the first settings entry explicitly has isMsDimensionEnabled
            // false. A null or empty list, or a true value, gives m/s, so the call from setupViews
            // shows m/s until the observer delivers settings.
            var wind: String = if (settings?.getOrNull(0)?.isMsDimensionEnabled == false)
                this.forecast?.windKph.toString() + " km/h"
            else
                this.forecast?.windMps.toString() + " m/s"

            view.findViewById<TextView>(R.id.act_weather_detail_value).text = wind
        }

    }

    private fun setUpPressure(view:View) {
        view.findViewById<ImageView>(R.id.act_weather_detail_icon).setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.bat))
        view.findViewById<TextView>(R.id.act_weather_detail_title).text = getString(R.string.act_weather_detail_pressure)
        if(forecast != null) {
            // Pressure is printed with "hPa" right after the number, with no space, unlike the
            // "°C" and speed units.
            val pressure = forecast!!.pressure.toString() + "hPa"
            view.findViewById<TextView>(R.id.act_weather_detail_value).text = pressure
        }
    }

    private fun setUpHumidity(view:View) {
        view.findViewById<ImageView>(R.id.act_weather_detail_icon).setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.humidity))
        view.findViewById<TextView>(R.id.act_weather_detail_title).text = getString(R.string.act_weather_detail_humidity)
        if(forecast != null) {
            val humidity = forecast!!.humidity.toString() + "%"
            view.findViewById<TextView>(R.id.act_weather_detail_value).text = humidity
        }
    }
}
