/*
 * Shows one RecyclerView row per city in cityData and fills it in asynchronously with weather from
 * the activity-scoped LocationWeatherViewModel. Each bind resets the row to a loading state,
 * detaches the observer from the holder's previous bind, requests the forecast on a background
 * thread, and then observes the per-position LiveData slot on the UI thread. Tapping a row opens
 * LocationWeather, and once data has arrived the forecast is sent along as extras.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location
import java.io.Serializable
import java.text.Normalizer
import java.util.Calendar
import java.util.TimeZone
import kotlin.random.Random
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization
import talravex.jan.imeteo.free.pocasie.view.activities.LocationWeather
import talravex.jan.imeteo.free.pocasie.view.fragments.RegioWeatherFragment
import talravex.jan.imeteo.free.pocasie.viewmodel.LocationWeatherViewModel

open class RegioArrayAdapter(private var cityData: ArrayList<Sheet1>, private val context: Context, var localization:ArrayList<LocationWeatherLocalization>, val fragmentActivity: RegioWeatherFragment) :
        RecyclerView.Adapter<RegioArrayAdapter.RegioViewHolder>() {

    inner class RegioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var cityName = itemView.findViewById<TextView>(R.id.day)
        var cityWeather: TextView = itemView.findViewById(R.id.date)
        var temperature = itemView.findViewById<TextView>(R.id.temperature)
        var weatherIcon = itemView.findViewById<ImageView>(R.id.weatherIcon)
        var progressBar = itemView.findViewById<ProgressBar>(R.id.loading_progressbar)
        /**
         * Removes the LiveData observer registered by this holder's last bind; it is set by
         * observeFor.
         */
        var detach: (() -> Unit)? = null
        var bindCount = 0
    }

    /**
     * Rebinds every visible row, so each row detaches its old observer and requests its forecast
     * again.
     */
    fun setData(cityData: ArrayList<Sheet1>) {
        this.cityData = cityData
        notifyDataSetChanged()
    }

    fun setLocal(localization: ArrayList<LocationWeatherLocalization>) {
        this.localization = localization
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegioViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.my_locations_recyclerview_item, parent, false)
        itemView.minimumWidth = parent.width
        return RegioViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return cityData.size
    }

    override fun onBindViewHolder(holder: RegioViewHolder, position: Int) {
        val item = cityData[position]
        holder.cityName.text = item.city
        // These fields are cleared because a recycled holder still shows the previous city until
        // the new forecast arrives.
        holder.weatherIcon.visibility = View.GONE
        holder.temperature.text = ""
        holder.cityWeather.text = ""
        holder.progressBar?.visibility = View.VISIBLE
        // This runs before a new observer is attached; otherwise the old observer would keep
        // writing into this row.
        holder.detach?.invoke()
        holder.detach = null
        // Identifies this bind; the UI-thread callback drops its result if the holder was rebound
        // in the meantime, e.g. bind 3 finishing after bind 4 has started.
        val bind = ++holder.bindCount


        // The cast requires the context to be a FragmentActivity; all rows share one view model
        // and its position-indexed slots.
        val model = ViewModelProviders.of(context as FragmentActivity).get(LocationWeatherViewModel::class.java)

        doAsync{
            // Waits a random 0 to 1199 ms, which spreads out the requests from rows bound at the
            // same moment.
            Thread.sleep(Random.nextLong(0, 1200))
            model.getMyLastLocationsHourForecast(Math.round(item.lat.orEmpty().toDouble() * 10000.0) / 10000.0, Math.round(item.lon.orEmpty().toDouble() * 10000.0) / 10000.0, item.alt.orEmpty().toDouble().toInt(),  System.currentTimeMillis(), position)
            uiThread{
                // The observer from the previous bind is removed first, and the slot is picked by
                // position, so it only matches the city while the list is unchanged.
                if (holder.bindCount == bind) observeFor(holder, model.myLastLocationsForecastData[position], Observer {
                    // Only the first entry is shown; an empty list or a null first entry leaves
                    // the spinner visible.
                    if (it != null && it.isNotEmpty() && it.first() != null) {
                        val forecast = it.first()
                        holder.temperature.text = "${forecast!!.currentTemperature} °C"

                        val forecastLocalization = forecast.newApiLocalization
                        val latitude = forecast.latitude
                        val longitude = forecast.longitude

                        // Without localization only the temperature appears, with no description,
                        // icon or forecast click extras.
                        if(forecastLocalization!=null) {
                            holder.cityWeather.text = forecastLocalization.localStateSK

                            val location = Location(latitude, longitude)
                            val calculator = SunriseSunsetCalculator(location, TimeZone.getDefault().id)
                            val calender = Calendar.getInstance()
                            calender.time = forecast.forDate

                            val officialSunriseCalendar = calculator.getOfficialSunriseCalendarForDate(calender)
                            val sunriseTime = officialSunriseCalendar.time

                            // getIconRes gets true only when forDate lies strictly between that
                            // date's sunrise and sunset; e.g. with sunrise 6:10 and sunset 19:40,
                            // a forDate of 13:00 gives true and 21:00 gives false.
                            val iconToShow:Int = if(sunriseTime < forecast.forDate){
                                val officialSunsetCalendar = calculator.getOfficialSunsetCalendarForDate(calender)
                                val sunsetTime = officialSunsetCalendar.time

                                if(sunsetTime > forecast.forDate){
                                    HelperMethods.getIconRes(forecastLocalization, context, true)
                                }else{
                                    HelperMethods.getIconRes(forecastLocalization, context, false)
                                }
                            }else{
                                HelperMethods.getIconRes(forecastLocalization, context, false)
                            }

                            // Replaces the plain listener set at the end of onBindViewHolder and
                            // adds the temperature, icon resource and description as extras.
                            holder.itemView.setOnClickListener {
                                val intent = Intent(context, LocationWeather::class.java)
                                intent.putExtra("city", item)
                                intent.putExtra("forecast_temp", forecast.currentTemperature as Serializable)
                                intent.putExtra("forecast_icon", iconToShow)
                                intent.putExtra("forecast_desc", forecastLocalization.localStateSK)
                                context.startActivity(intent)
                            }

                            if (context != null) {
                                holder.weatherIcon.visibility = View.VISIBLE

                                holder.weatherIcon.setImageResource(iconToShow)
                            }
                        }
                        holder.progressBar?.visibility = View.GONE
                    }
                })
            }
        }


        // Set synchronously so the row can be opened before the forecast loads, with only the city
        // as an extra.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, LocationWeather::class.java)
            intent.putExtra("city", item)
            context.startActivity(intent)
        }

    }

    /**
     * Observes with the activity as lifecycle owner, so the observer also ends when the activity
     * is destroyed, and keeps a closure that removes it for the holder's next bind.
     */
    private fun <T> observeFor(holder: RegioViewHolder, data: LiveData<T>, observer: Observer<T>) {
        data.observe(context as LifecycleOwner, observer)
        holder.detach = { data.removeObserver(observer) }
    }

    private fun stripAccents(s: String): String {
        var s = s
        s = Normalizer.normalize(s, Normalizer.Form.NFD)
        s = s.replace("[\\p{InCombiningDiacriticalMarks}]".toRegex(), "")
        return s
    }


}
