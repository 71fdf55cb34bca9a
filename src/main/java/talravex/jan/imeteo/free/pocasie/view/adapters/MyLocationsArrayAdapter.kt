/*
 * Shows the saved locations as rows, each filled in by an hourly forecast that is fetched and
 * observed separately for each row. Each bind clears the row and shows the progress bar. It then
 * waits a random delay on a background thread and asks the activity-scoped
 * LocationWeatherViewModel for a forecast keyed by the row position. Back on the UI thread it
 * observes the LiveData stored under that same position. The observer fills in the temperature,
 * the description and a day or night icon. The holder's boundItem and detach fields keep recycled
 * rows from showing results for another location or keeping old observers alive.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import java.io.Serializable
import java.text.Normalizer
import java.util.Calendar
import java.util.TimeZone
import kotlin.random.Random
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.MyLocationsItem
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization
import talravex.jan.imeteo.free.pocasie.view.activities.LocationWeather
import talravex.jan.imeteo.free.pocasie.viewmodel.LocationWeatherViewModel

class MyLocationsArrayAdapter(
    private var cityData: ArrayList<MyLocationsItem>,
    private val context: Context,
    var localization: ArrayList<LocationWeatherLocalization>
) : RecyclerView.Adapter<MyLocationsArrayAdapter.RegioViewHolder>() {
    /**
     * The setter swaps in a new list and redraws every row, so callers should assign a new list
     * here rather than change the old one without notice.
     */
    var data : ArrayList<MyLocationsItem>
        get() = cityData
        set(cityData) {
            this.cityData = cityData
            notifyDataSetChanged()
        }

    /**
     * Replaces the localization list and redraws every row.
     */
    fun setLocal(localization: ArrayList<LocationWeatherLocalization>){
        this.localization = localization
        notifyDataSetChanged()
    }

    /**
     * The row is inflated without being attached, because RecyclerView attaches it itself. Its
     * minimum width is set to the parent's width so it spans the whole list.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RegioViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.my_locations_recyclerview_item, viewGroup, false)
        view.minimumWidth = viewGroup.width
        return RegioViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cityData.size
    }

    /**
     * boundItem is set before anything else so that callbacks from earlier binds of this holder
     * can tell they are stale. The texts and icon are cleared so a recycled row never shows the
     * previous location's weather while it waits for new data.
     */
    override fun onBindViewHolder(viewHolder: RegioViewHolder, position: Int) {
        val item = cityData[position]
        viewHolder.boundItem = item
        viewHolder.cityName.text = item.city
        viewHolder.weatherIcon.visibility = View.GONE
        viewHolder.temperature.text = ""
            viewHolder.cityWeather.text = ""

        Log.i("city", cityData[position].city)
        if (viewHolder.progressBar != null) {
            viewHolder.progressBar!!.visibility = View.VISIBLE
        }
        // This cast requires the adapter to be built with a FragmentActivity context, or it throws
        // a ClassCastException. Scoping to the activity gives every row the same ViewModel, so
        // they all share its position-keyed data.
        val activity = context as FragmentActivity
        val vm: LocationWeatherViewModel =
            ViewModelProviders.of(activity).get(LocationWeatherViewModel::class.java)
        doAsync {
            // stagger the requests of the bound rows
            Thread.sleep(Random.nextLong(0L, 1200L))
            // Coordinates are rounded to four decimals, e.g. 48.148598 × 10000 = 481485.98, which
            // rounds to 481486 and gives 48.1486. Altitude is parsed as a double and truncated, so
            // "312.7" becomes 312. A null or non-numeric lat, lon or alt makes parseDouble throw
            // on the background thread.
            vm.getMyFavouriteLocationsHourForecast(
                Math.round(
                    java.lang.Double.parseDouble(
                        item.lat ?: ""
                    ) * 10000.0
                ) / 10000.0, Math.round(
                    java.lang.Double.parseDouble(
                        item.lon ?: ""
                    ) * 10000.0
                ) / 10000.0, java.lang.Double.parseDouble(item.alt ?: "").toInt(), System.currentTimeMillis(), position
            )
            uiThread {
                // The LiveData is looked up under the same position that was passed to the request
                // above.
                val listLiveData =
                    vm.myFavouriteLocationsForecastData.get(position)

                // create the observer which updates the UI
                val myObserver: Observer<List<Forecast>> = object : Observer<List<Forecast>> {
                    override fun onChanged(forecastDataBase: List<Forecast>?) {
                        // Skip results meant for a location this holder no longer shows.
                        if (viewHolder.boundItem !== item) return

                        // Only the first forecast entry is used. A null or empty list leaves the
                        // row blank with the progress bar still spinning.
                        if (forecastDataBase != null && forecastDataBase.size>0 && forecastDataBase.get(0) != null) {
                            Log.i("MyLocDataFor", "setting holder "+position+" " + forecastDataBase.get(0)!!.currentTemperature)

                            val forecast = forecastDataBase[0]
                            // The temperature is shown as it is, followed by the unit, e.g. 21.5
                            // becomes "21.5 °C".
                            viewHolder.temperature.text = "${forecast!!.currentTemperature} °C"
                            val newApiLocalization = forecast!!.newApiLocalization
                            val longitude = forecast.longitude
                            if (newApiLocalization != null) {
                                viewHolder.cityWeather.text = newApiLocalization.localStateSK
                                val location =
                                    com.luckycatlabs.sunrisesunset.dto.Location(forecast.latitude, forecast.longitude)
                                // Sunrise and sunset are computed for the forecast's coordinates
                                // in the device's default time zone.
                                val calculator = SunriseSunsetCalculator(
                                    location,
                                    TimeZone.getDefault().id
                                )
                                val forecastTime = Calendar.getInstance()
                                forecastTime.time = forecast.forDate
                                val official1 = calculator.getOfficialSunriseCalendarForDate(Calendar.getInstance())
                                official1.time
                                val official = calculator.getOfficialSunriseCalendarForDate(forecastTime)
                                var iconId = 0
                                // The day icon is chosen only when forDate falls strictly between
                                // sunrise and sunset on the forecast's own date. For example, with
                                // sunrise at 05:30 and sunset at 20:10, a forecast at 14:00 gets
                                // the day icon and one at 21:00 gets the night icon.
                                if (official.time.compareTo(forecast.forDate) < 0) {
                                    val officialSunset = calculator.getOfficialSunsetCalendarForDate(forecastTime)
                                    if (officialSunset.time.compareTo(forecast.forDate) > 0) {
                                        iconId = HelperMethods.getIconRes(
                                            newApiLocalization,
                                            context,
                                            true
                                        )
                                    } else {
                                        iconId = HelperMethods.getIconRes(
                                            newApiLocalization,
                                            context,
                                            false
                                        )
                                    }
                                } else {
                                    iconId = HelperMethods.getIconRes(
                                        newApiLocalization,
                                        context,
                                        false
                                    )
                                }
                                // This replaces the plain click listener set during bind, so the
                                // detail screen also receives the temperature, the icon resource
                                // and the description as extras. The !! on county, region, lat,
                                // lon and alt throw if any of them is null.
                                viewHolder.itemView.setOnClickListener {
                                    val city = Sheet1(
                                        item.idString,
                                        item.city, item.county!!, item.region!!, item.lat!!, item.lon!!, item.alt!!, 0L
                                    )
                                    val intent = Intent(context, LocationWeather::class.java)
                                    intent.putExtra("city", city)
                                    intent.putExtra("forecast_temp", forecast.currentTemperature as Serializable)
                                    intent.putExtra("forecast_icon", iconId)
                                    intent.putExtra("forecast_desc", newApiLocalization.localStateSK)
                                    context.startActivity(intent)
                                }
                                if (context != null) {
                                    viewHolder.weatherIcon.visibility = View.VISIBLE
                                    viewHolder.weatherIcon.setImageResource(iconId)
                                }


                            }
                            // The progress bar is hidden only once a non-empty forecast list
                            // arrives, even if the forecast had no localization.
                            if (viewHolder.progressBar != null) {
                                viewHolder.progressBar!!.visibility = View.GONE
                            }
                        }
                    }
                }
                // The observer is tied to the activity's lifecycle, not to this holder, so the
                // holder's observer from an earlier bind is removed first; a bind the holder has
                // since left registers none.
                if (viewHolder.boundItem !== item) return@uiThread
                viewHolder.detach?.invoke()
                listLiveData.observe(activity, myObserver)
                // The lambda captures this bind's LiveData and observer, so the next bind of the
                // holder can remove exactly this pair.
                viewHolder.detach = { listLiveData.removeObserver(myObserver) }
            }
        }



        // Set synchronously so the row can be clicked before any forecast arrives. It carries only
        // the city, and it is overwritten once a localized forecast is delivered.
        viewHolder.itemView.setOnClickListener {
            val city = Sheet1(
                item.idString,
                item.city, item.county!!, item.region!!, item.lat!!, item.lon!!, item.alt!!, 0L
            )
            val intent = Intent(context, LocationWeather::class.java)
            intent.putExtra("city", city)
            context.startActivity(intent)
        }
    }

    private fun stripAccents(s: String): String {
        var s = s
        s = Normalizer.normalize(s, Normalizer.Form.NFD)
        s = s.replace("[\\p{InCombiningDiacriticalMarks}]".toRegex(), "")
        return s
    }

    /**
     * Looks up the row's views once per inflated layout so binds can reuse them.
     */
    inner class RegioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cityName: TextView
        var cityWeather: TextView
        var temperature: TextView
        var weatherIcon: ImageView
        /**
         * Nullable because findViewById returns null when the layout has no view with this id, and
         * every use checks for that.
         */
        var progressBar: ProgressBar?
        var boundItem: MyLocationsItem? = null
        /**
         * Removes the observer registered by this holder's latest completed bind. It is null until
         * the first one registers.
         */
        var detach: (() -> Unit)? = null

        init {
            cityName = itemView.findViewById(R.id.day)
            cityWeather = itemView.findViewById(R.id.date)
            temperature = itemView.findViewById(R.id.temperature)
            weatherIcon = itemView.findViewById(R.id.weatherIcon)
            progressBar = itemView.findViewById(R.id.loading_progressbar)
        }
    }
}
