/*
 * Builds the map marker popup for current weather. It matches the tapped marker's title to a city
 * in actWeatherData and fills a freshly inflated layout with that item's temperature, felt
 * temperature, description and city.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherItem

class InfoWindowActWeatherAdapter (val context: Context,val actWeatherData: ArrayList<ActWeatherItem>): GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker): View? {
        return loadWindow(marker)
    }

    /**
     * Because this returns a view, GoogleMap uses it as the whole window and does not fall back to
     * getInfoContents.
     */
    override fun getInfoWindow(marker: Marker): View? {
        return loadWindow(marker)
    }

    private fun loadWindow(marker: Marker) : View {

        // The context must be an Activity to reach its layoutInflater.
        var infoWindow = (context as Activity).layoutInflater.inflate(R.layout.info_window_act_weather, null)
        val currentTempTv: TextView = infoWindow.findViewById(R.id.current_temp_textview)
        val description: TextView = infoWindow.findViewById(R.id.description_textview)
        val cityName: TextView = infoWindow.findViewById(R.id.city_name_textview)

        // get current weather item by clicked location
        var currentItem = actWeatherData.find { it.city == marker.title }
        // Needs an item whose city equals the marker title. Decimal points become commas, so 21.5
        // and 19.0 show as "21,5 °C (" plus the feel text plus " 19,0 °C )".
        currentTempTv.setText(currentItem!!.temperature.toString().replace(".", ",") + " \u00B0C" +
                " (" + this.context.resources.getString(R.string.feel_temperature) + " " +
                currentItem!!.feelsLikeTemp.toString().replace(".", ",")  + " \u00B0C )")
        description.setText(currentItem!!.weatherLocal)
        cityName.setText(currentItem!!.city)
        return infoWindow
    }
}
