/*
 * Shows the details of one current-weather item passed in as a parcelable argument: background and
 * icon, temperature, description, and rows for wind, sun times, pressure, humidity and dew point.
 * newInstance stores the item in the arguments bundle, onCreate reads it back, and onCreateView
 * fills the layout from it. Each detail row is an included view with the same icon, title and
 * value ids, so each setUp method takes one row and fills those three children. Only the wind row
 * waits for the settings LiveData, because its unit depends on the first stored settings row.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherItem
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

class ActWeatherDetailFragment : AbsNavDrawCloserFragment(){
    companion object {
        /**
         * Puts the item under the "actWeatherItem" key, the same key onCreate reads, so it comes
         * back from the arguments when the system re-creates the fragment.
         */
        fun newInstance(actWeatherItem: ActWeatherItem) = ActWeatherDetailFragment().also { fragment ->
            Bundle().apply {
                putParcelable("actWeatherItem", actWeatherItem)
                fragment.arguments = this
            }
        }
    }
    private var actWeatherItem: ActWeatherItem? = null
    /**
     * Latest list emitted by settingsViewModel; only its first element is read, in setUpWind.
     */
    private var settings: List<Settings>? = null
    private lateinit var settingsViewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.actWeatherItem = arguments?.getParcelable("actWeatherItem")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.frg_act_weather_detail, container, false)

        // The cloudiness row and the separator after it are hidden, though setUpOblacnost still
        // fills that row below.
        rootView.findViewById<View>(R.id.oblacnost).visibility = View.GONE
        rootView.findViewById<View>(R.id.line_view5).visibility = View.GONE
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        // With the fragment as owner, the wind row is refilled on each new settings emission; null
        // emissions are skipped and leave the row as inflated until real settings arrive.
        settingsViewModel.allSettings.observe(this, Observer { settingsList ->
            if (settingsList != null) {
                this.settings = settingsList
                setUpWind(rootView.findViewById(R.id.wind))
            }
        })
        // With no item or no background the drawable is null, which clears the image; otherwise
        // HelperMethods.getBackground maps the value to a drawable resource id.
        rootView.findViewById<ImageView>(R.id.background_image).setImageDrawable(actWeatherItem?.background?.let {
            ContextCompat.getDrawable(rootView.context,
                    HelperMethods.getBackground(it)
            )
        })

        // Same pattern for the icon; getImage also takes the host, so context is cast to Activity,
        // which requires the fragment to be hosted by an Activity.
        rootView.findViewById<ImageView>(R.id.weather_detail_icon).setImageDrawable(
                actWeatherItem?.icon?.let { ContextCompat.getDrawable(rootView.context,
                        HelperMethods.getImage(it, context as Activity
                        )) }
        )
        val temp = "${actWeatherItem?.temperature} °C"
        rootView.findViewById<TextView>(R.id.weather_detail_temp).text = temp
        // Unlike the temperature template above, a missing description becomes an empty string
        // through the Elvis operator.
        rootView.findViewById<TextView>(R.id.weather_detail_weather_tv).text = actWeatherItem?.weatherLocal?:""
        setUpOblacnost(rootView.findViewById(R.id.oblacnost))
        setUpSun(rootView.findViewById(R.id.sun))
        setUpPressure(rootView.findViewById(R.id.pressure))
        setUpHumidity(rootView.findViewById(R.id.humidity))
        setUpRosnyBod(rootView.findViewById(R.id.rosny_bod))
        return rootView
    }


    private fun setUpOblacnost(view: View){
        view.findViewById<ImageView>(R.id.act_weather_detail_icon).setImageDrawable(
                ContextCompat.getDrawable(view.context, R.drawable.forecast)
        )
        view.findViewById<TextView>(R.id.act_weather_detail_title).text = getString(R.string.act_weather_detail_oblacnost)
        view.findViewById<TextView>(R.id.act_weather_detail_value).text = "%"

    }
    private fun setUpWind(view: View) {
        view.findViewById<ImageView>(R.id.act_weather_detail_icon).setImageDrawable(
                ContextCompat.getDrawable(view.context, R.drawable.wind)
        )
        view.findViewById<TextView>(R.id.act_weather_detail_title).text = getString(R.string.act_weather_detail_wind)

        // The km/h branch runs only when a first settings row exists and its m/s flag is false; no
        // settings or a true flag give m/s. Both round to one decimal: windSpeed 12.34 gives
        // round(123.4)/10.0 = 12.3 km/h, or 12.34*0.277778 = 3.4278, then round(34.278)/10.0 = 3.4
        // m/s.
        val value: String = if (settings?.getOrNull(0)?.isMsDimensionEnabled?.not() == true) {
            "${Math.round(actWeatherItem?.windSpeed!!*10)/10.0} km/h"
        } else {
            // km/h converted to m/s
            "${Math.round((actWeatherItem?.windSpeed!!*0.277778)*10)/10.0} m/s"

        }
        view.findViewById<TextView>(R.id.act_weather_detail_value).text = value
    }
    private fun setUpSun(view: View){
        view.findViewById<ImageView>(R.id.act_weather_detail_icon).setImageDrawable(
                ContextCompat.getDrawable(view.context, R.drawable.sunup)
        )
        view.findViewById<TextView>(R.id.act_weather_detail_title).text = getString(R.string.act_weather_detail_sun_up)
        if (actWeatherItem != null) {
            // The sunset field holds both times, "sunrise - sunset", as ActWeatherFragment and
            // MapsFragment build it.
            view.findViewById<TextView>(R.id.act_weather_detail_value).text = actWeatherItem!!.sunset
        }
    }

    private fun setUpPressure(view: View){
        view.findViewById<ImageView>(R.id.act_weather_detail_icon).setImageDrawable(
                ContextCompat.getDrawable(view.context, R.drawable.bat)
        )
        view.findViewById<TextView>(R.id.act_weather_detail_title).text = getString(R.string.act_weather_detail_pressure)
        // The value is appended with no space before the unit, so 1013 shows as "1013hPa".
        val value = "${actWeatherItem?.pressure}hPa"
        view.findViewById<TextView>(R.id.act_weather_detail_value).text = value
    }

    private fun setUpHumidity(view: View){
        view.findViewById<ImageView>(R.id.act_weather_detail_icon).setImageDrawable(
                ContextCompat.getDrawable(view.context, R.drawable.humidity)
        )
        view.findViewById<TextView>(R.id.act_weather_detail_title).text = getString(R.string.act_weather_detail_humidity)
        val value = "${actWeatherItem?.humidity}%"
        view.findViewById<TextView>(R.id.act_weather_detail_value).text = value
    }
    private fun setUpRosnyBod(view: View){
        view.findViewById<ImageView>(R.id.act_weather_detail_icon).setImageDrawable(
                ContextCompat.getDrawable(view.context, R.drawable.dew)
        )
        view.findViewById<TextView>(R.id.act_weather_detail_title).text = getString(R.string.act_weather_detail_rosny_bod)
        // Reads the Celsius field, so the unit label is fixed and does not follow the m/s setting
        // used for wind.
        val value = "${actWeatherItem?.dewPointC} °C"
        view.findViewById<TextView>(R.id.act_weather_detail_value).text = value
    }

}
