/*
 * Shows one row per day from a list of forecasts, with a day label, rounded max and min
 * temperatures, and a weather text and icon. addForeCasts reduces the incoming list to one
 * forecast per day and then redraws. Every row labels its day against the calToday stored in the
 * shared companion. A tap on a row shows an ad through ActMain and opens LocationWeather with the
 * reduced list and the tapped index.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.Date
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.view.activities.LocationWeather

class QuickOverViewDailyAdapter(val activity: FragmentActivity, val locationName: String) : RecyclerView.Adapter<QuickOverViewDailyAdapter.DailyForecastViewHolder>()
{
    private var dailyforecastsList : MutableList<Forecast> = ArrayList()
    /**
     * Shared by all instances. The values are refreshed whenever an adapter is created.
     */
    companion object {
        // These live in the companion, so every adapter instance shares them. The init block of
        // each new adapter overwrites them.
        var calToday = Calendar.getInstance()
        var calTomorrow = Calendar.getInstance()
    }
    init {
        // Captures the current day and advances tomorrow by one day from it.
        calToday = Calendar.getInstance()
        // A fresh clone compares equal to its source, so the check passes and tomorrow becomes
        // today plus one day.
        calTomorrow = calToday.clone() as Calendar
        if (calTomorrow == calToday)
            calTomorrow.add(Calendar.DATE, 1)
    }

    override fun getItemCount(): Int {
        return dailyforecastsList.size
    }

    override fun onBindViewHolder(holder: DailyForecastViewHolder, position: Int) {
        holder.bindDailyForecast(dailyforecastsList[position], dailyforecastsList, position, activity, locationName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyForecastViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_overview_forecast_daily, parent, false)
        return DailyForecastViewHolder(v)
    }

    /**
     * Forecasts are compared only with the one just before them, using Date.day (the day of the
     * week). Mon 06:00, Mon 12:00, Tue 06:00 therefore becomes Mon 06:00 and Tue 06:00. The flag
     * makes sure the first forecast is always kept.
     */
    fun addForeCasts(dailyforecasts: List<Forecast>)
    {
        dailyforecastsList.clear()
        var previousDate = Date()
        var isfirst = false

        // Keep the first forecast and each forecast whose day differs from the previous one
        for (forecast in dailyforecasts)
        {
            if (forecast is Forecast)
            {
                if (forecast.forDate.day != previousDate.day || !isfirst)
                {
                    dailyforecastsList.add(forecast)
                }
            }

            isfirst = true
            previousDate = forecast.forDate
        }
        notifyDataSetChanged()
    }

    class DailyForecastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        /**
         * dailyForecats is the reduced list the adapter holds, and currentItem is this row's index
         * in it. Both are passed unchanged to the detail screen.
         */
        fun bindDailyForecast(dailyforecast: Forecast, dailyForecats: List<Forecast>, currentItem: Int, activity: FragmentActivity, locationName: String)
        {
            val calDate = Calendar.getInstance()
            calDate.time = dailyforecast.forDate

            // The label is computed from the shared calToday and this forecast's date.
            var date = HelperMethods.calculateDayToShow(calToday, calDate, itemView.context)

            itemView.findViewById<TextView>(R.id.txtDay).text = date
            itemView.findViewById<TextView>(R.id.txtDataDay).text = "${Math.round(dailyforecast.maxTemperature)} \u00B0C"
            itemView.findViewById<TextView>(R.id.txtDataNight).text = "${Math.round(dailyforecast.minTemperature)} \u00B0C"

            val forecastLocationSK = dailyforecast.newApiLocalization

            // Without localisation data, the weather text and icon are left as they already were
            // on this view.
            if (forecastLocationSK != null)
            {
                itemView.findViewById<TextView>(R.id.precipitation_texview).text = forecastLocationSK.localStateSK
                // The row must be inflated from an Activity context, because of the cast passed to
                // getIconRes.
                itemView.findViewById<ImageView>(R.id.imgWeather_1).setImageResource(HelperMethods.getIconRes(forecastLocationSK, itemView.context as Activity, true))
            }


            itemView.setOnClickListener {
                (activity as ActMain).showAd()
                val intent = Intent(activity, LocationWeather::class.java)
                intent.putExtra("currentItem", currentItem)
                // The cast works because the adapter's list is an ArrayList. The forecasts must be
                // Parcelable to be sent as extras.
                intent.putParcelableArrayListExtra("forecasts", dailyForecats as ArrayList<out Parcelable>)
                intent.putExtra("dayForecast", true)
                intent.putExtra("placeName", locationName)
                activity.startActivity(intent)
            }
        }
    }
}
