/*
 * Shows one graph item per day in a RecyclerView, each with the day of month, the day and night
 * temperatures, a weather icon and two progress bars scaled to the range of the whole list.
 * addForeCasts replaces the list, keeps the first forecast of each day, recomputes offsets and
 * integer multipliers, then calls notifyDataSetChanged. onBindViewHolder passes those values, the
 * whole filtered list and the position to the holder. Tapping an item calls showAd on the host
 * activity, cast to ActMain, and starts LocationWeather with the list. calToday sits in the
 * companion object, so every adapter instance shares it.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.item_temp_graph.view.*

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.view.activities.LocationWeather

class QuickOverViewDailyGraphAdapter(val activity: FragmentActivity,val locationName: String)
    : RecyclerView.Adapter<QuickOverViewDailyGraphAdapter.DailyGraphForecastViewHolder>() {


    /**
     * Bounds of the rounded temperatures, which addForeCasts takes from the whole input list, not
     * from the filtered one.
     */
    private var nightTemperatureMaxValue = 0
    private var nightTemperatureMinValue = 0
    private var dayTemperatureMaxValue = 0
    private var dayTemperatureMinValue = 0
    private var nightOffset = 0
    private var dayOffset = 0
    /**
     * Integer scale factors that keep their previous value, 0 at first, when a range is zero.
     */
    private var nightMultiplayer = 0
    private var dayMultiplayer = 0
    private var dailyforecastsList = mutableListOf<Forecast>()


    companion object {
        //calendar now
        var calToday: Calendar = Calendar.getInstance()
        var calTomorrow: Calendar = Calendar.getInstance()
    }

    init {
        // Calendar.equals also compares the time in milliseconds, so the day is added only when
        // both shared calendars hold the same instant.
        if (calTomorrow == calToday){
            calTomorrow.add(Calendar.DATE,1)
        }
    }



    override fun getItemCount() = dailyforecastsList.size

    override fun onBindViewHolder(holder: DailyGraphForecastViewHolder, position: Int) {
        // The list and position are handed on so a click can pass them to the next screen.
        holder.bindDailyForecast(dailyforecastsList[position],dailyforecastsList,dayOffset,nightOffset,dayMultiplayer, nightMultiplayer,position,activity,locationName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyGraphForecastViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_temp_graph, parent, false)
        return DailyGraphForecastViewHolder(view)
    }

    public fun addForeCasts(dailyforecasts_: List<Forecast>) {
        dailyforecastsList.clear()
        // Refreshed so the highlight in bindDailyForecast matches the day the data was loaded.
        calToday = Calendar.getInstance()

        var i = 0
        var date: Date = Date()
        // keeps only the first forecast of each day
        for (f in dailyforecasts_) {
            if (f is Forecast) {
                // getDay returns the day of the week, so a forecast is kept only when its weekday
                // differs from the previous entry's; i forces in the first entry. For example,
                // Mon, Mon, Tue keeps the first Mon and the Tue.
                if (date.getDay() != f.forDate.getDay() || i == 0) {
                    dailyforecastsList.add(f)
                }
            }
            date = f.forDate
            i = 1
        }
        // calculates max, min values
        if(dailyforecasts_.isNotEmpty()){

            // maxBy and minBy return null only for an empty list, which the guard above rules out.
            dayTemperatureMaxValue = dailyforecasts_.maxBy { it.maxTemperature }?.maxTemperature?.let { Math.round(it) }?.toInt() ?: 0
            dayTemperatureMinValue = dailyforecasts_.minBy { it.maxTemperature }?.maxTemperature?.let { Math.round(it) }?.toInt() ?: 0
            nightTemperatureMaxValue = dailyforecasts_.maxBy { it.minTemperature }?.minTemperature?.let { Math.round(it) }?.toInt() ?: 0
            nightTemperatureMinValue = dailyforecasts_.minBy { it.minTemperature }?.minTemperature?.let { Math.round(it) }?.toInt() ?: 0

            if (dayTemperatureMaxValue - dayTemperatureMinValue != 0) {
                // Integer division: a range of 10 (10 to 20) gives 5, a range of 8 gives 6, and
                // any range above 50 gives 0.
                dayMultiplayer = 50 / (dayTemperatureMaxValue - dayTemperatureMinValue)
            }

            // With this offset the lowest value maps to 0 before scaling.
            dayOffset = -dayTemperatureMinValue

            if (nightTemperatureMaxValue - nightTemperatureMinValue != 0) {
                nightMultiplayer = 50 / (nightTemperatureMaxValue - nightTemperatureMinValue)
            }
            nightOffset = -nightTemperatureMinValue
        }

        notifyDataSetChanged()
    }

    class DailyGraphForecastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Saved once so a recycled holder can restore it after the highlight drawable was set for
         * another day.
         */
        private val defaultDateBackground = itemView.date_textview.background

        /**
         * Only the day of year is compared for the highlight, so the same date in another year
         * also matches.
         */
        fun bindDailyForecast(dailyforecast: Forecast,forecasts: List<Forecast>,dayOffset:Int,nightOffset:Int,dayMultiplier:Int,nightMultiplier:Int, currentItem: Int,activity: FragmentActivity,locationName:String) {
            // set true background to actual day
            if (calToday.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().apply { time = dailyforecast.forDate }.get(Calendar.DAY_OF_YEAR)) {
                itemView.date_textview.setBackgroundResource(R.drawable.circle_temp_blue)
            } else {
                itemView.date_textview.background = defaultDateBackground
            }
            val maxTemp = Math.round(dailyforecast.maxTemperature).toInt()
            val minTemp = Math.round(dailyforecast.minTemperature).toInt()

            // set day of month
            itemView.date_textview.text = dailyforecast.forDate.date.toString()
            // set day temperature
            itemView.temp_day_textview.text = maxTemp.toString()
            //set night temperature
            itemView.temp_night_textview.text = minTemp.toString()
            // sets iconRes
            val newApiLocalization = dailyforecast.newApiLocalization
            // When newApiLocalization is null, the recycled image view keeps whatever icon it
            // showed before.
            newApiLocalization?.let {
                itemView.weather_imageview.setImageResource(HelperMethods.getIconRes(newApiLocalization, itemView.context as Activity, true))
            }
            // progress bars days, nights and its dynamic settings
            itemView.temp_bar_night_view.progress = 100 - ((minTemp + nightOffset) * nightMultiplier)
            // The day bar starts at 50. With min 10, max 20 and multiplier 5, a high of 15 gives
            // (15 − 10) × 5 + 50 = 75.
            itemView.temp_bar_day_view.progress = ( (maxTemp + dayOffset) * dayMultiplier) + 50
            // onClick start Location weather activity
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    //show interestitial ad on  each item click
                    (activity as ActMain).showAd()
                    val intent = Intent(activity, LocationWeather::class.java)
                    intent.putExtra("currentItem", currentItem)
                    // With the whole filtered list and currentItem, LocationWeather can open at
                    // the day that was tapped.
                    intent.putParcelableArrayListExtra("forecasts", forecasts as java.util.ArrayList<out Parcelable>)
                    intent.putExtra("dayForecast", true)
                    intent.putExtra("placeName", locationName)
                    activity.startActivity(intent)
                }
            })
        }






    }

}
