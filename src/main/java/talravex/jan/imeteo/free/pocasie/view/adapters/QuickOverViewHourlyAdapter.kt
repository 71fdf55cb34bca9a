/*
 * Fills a RecyclerView with one row per hourly Forecast, showing a day label, the time, a weather
 * icon, the rounded temperature, precipitation, wind speed on a coloured background and a rotated
 * wind-direction arrow. addForeCasts replaces the whole list and resets the shared calToday before
 * notifying, so every row bound afterwards labels its day against the same moment. The view holder
 * does all lookups and formatting itself. On a click it opens LocationWeather with the full list,
 * the tapped position and the adapter's location name, which requires the hosting activity to be
 * an ActMain.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import java.text.DateFormat
import java.util.ArrayList
import java.util.Calendar

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.view.activities.LocationWeather

class QuickOverViewHourlyAdapter(val activity: FragmentActivity, val locationName : String) : RecyclerView.Adapter<QuickOverViewHourlyAdapter.HourlyForecastViewHolder>() {

    /**
     * Owned by the adapter and always an ArrayList, which the click handler depends on when it
     * passes the list as a parcelable array list extra.
     */
    private val hourlyforecastsList: MutableList<Forecast> = ArrayList()

    override fun getItemCount(): Int = hourlyforecastsList.size

    override fun onBindViewHolder(holder: HourlyForecastViewHolder, position: Int) {
        holder.bindDailyForecast(hourlyforecastsList[position], hourlyforecastsList, position, activity,locationName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourlyForecastViewHolder {
        return HourlyForecastViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_quick_overview_hourly, parent, false))
    }

    /**
     * Clears before copying, so each call replaces rather than appends, and an empty input leaves
     * no rows. calToday is reset before notifyDataSetChanged so the rebinds see the new moment.
     */
    fun addForeCasts(hourlyForecast_: List<Forecast>){
        hourlyforecastsList.clear()
        calToday = Calendar.getInstance()
        hourlyForecast_.forEach {
            if (it is Forecast)
                hourlyforecastsList.add(it)
        }

        notifyDataSetChanged()
    }

    companion object {
        /**
         * Reset whenever the forecasts are replaced and shared by every row, so day labels are computed
         * against that moment rather than the time of binding.
         */
        var calToday = Calendar.getInstance()
    }

    class HourlyForecastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * currentTemperature, precipitation, windMps and windDeg must be non-null, because the !!
         * operators throw otherwise. forecasts and currentItem are captured by the click listener
         * set at the end.
         */
        fun bindDailyForecast(hourlyforecast: Forecast, forecasts: List<Forecast>, currentItem: Int, activity: FragmentActivity, locationName: String) {
            //caldate holds time for given hourly forecast
            var caldate = Calendar.getInstance()
            caldate.time = hourlyforecast.forDate


            val day_text = itemView.findViewById<TextView>(R.id.txtDay)
            // Compares the shared calToday, not the bind time, with this forecast's date, so all
            // rows agree on which day is today.
            day_text.text = HelperMethods.calculateDayToShow(
                calToday,
                caldate,
                itemView.context
            )

            //value is true if its day, false if its night
            var isDay = HelperMethods.isDayNightHour(hourlyforecast.latitude,
                hourlyforecast.longitude,
                caldate.get(Calendar.HOUR_OF_DAY)
            ) == "day"

            val hourOfDay_text = itemView.findViewById<TextView>(R.id.txtTime)
            // SHORT style in the default locale, so the device decides between 24-hour and AM/PM
            // output.
            hourOfDay_text.text = java.text.DateFormat.getTimeInstance(DateFormat.SHORT).format(hourlyforecast.forDate)

            //zobrazenie ikony
            val newApiLocalization: NewApiLocalization? = hourlyforecast.newApiLocalization
            if(newApiLocalization != null){
                val forecastIcon = itemView.findViewById<ImageView>(R.id.imgWeather_1)
                // The icon depends on both the localization and isDay, so the same weather can get
                // different day and night images.
                forecastIcon.setImageResource(HelperMethods.getIconRes(
                    newApiLocalization, itemView.context as Activity,isDay
                ))
            }

            //aktualna teplota
            val temperature_text = itemView.findViewById<TextView>(R.id.txtData)
            // Rounds half up, so 12.5 shows as "13 °C" and -0.5 as "0 °C".
            temperature_text.text = "${Math.round(hourlyforecast.currentTemperature!!)} °C"

            val precipitation_textView = itemView.findViewById<TextView>(R.id.precipitation_texview)
            // One decimal in the default locale, so 1.04 shows as "1.0" or "1,0" depending on the
            // device.
            precipitation_textView.text = String.format("%.1f", hourlyforecast.precipitation!!)


            val wind_textView =itemView.findViewById<TextView>(R.id.wind_speed_texview)
            wind_textView.text = hourlyforecast.windMps.toString()

            val wind_textView2 =itemView.findViewById<TextView>(R.id.wind_speed_texview)
            // windMps is truncated by toLong before the colour lookup, so 5.9 becomes 5 and falls
            // in the 3.5..5.0 band.
            wind_textView2.setBackgroundColor(getPrecipitationColor(hourlyforecast.windMps!!.toLong()))


            // The arrow bitmap is decoded again on every bind and then rotated into a new bitmap.
            var originalBitmap = BitmapFactory.decodeResource(itemView.resources,
                R.drawable.ic_wind_direction
            )
            val mat = Matrix()
            mat.postRotate(hourlyforecast.windDeg!!.toFloat())
            // The matrix turns the arrow by windDeg degrees, so 90 turns it a quarter turn. The
            // filter flag smooths the rotated pixels.
            val rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, mat, true)
            itemView.findViewById<ImageView>(R.id.wind_dir_imageView).setImageBitmap(rotatedBitmap)

            // The listener is replaced on each bind, so a recycled row always opens its current
            // position.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    (activity as ActMain).showAd()
                    val intent = Intent(activity, LocationWeather::class.java)
                    intent.putExtra("currentItem", currentItem)
                    // The cast holds because forecasts is the adapter's own ArrayList.
                    intent.putParcelableArrayListExtra("forecasts", forecasts as ArrayList<Forecast>)
                    intent.putExtra("dayForecast",false)
                    intent.putExtra("placeName",locationName)
                    activity.startActivity(intent)
                }
            })
        }

        /**
         * when takes the first matching band, so with whole-number input 0–1 gives the first
         * colour, 2–3 the second and 4–5 the third. 6, 7 and 8 are yellow, because 8 matches
         * 6.5..8.0 before 8.0..9999.0. 9 and above are red, and negative values get white.
         */
        private fun getPrecipitationColor(precipitation: Long): Int {
            return when (precipitation.toDouble()) {
                in 0.0..1.3 -> Color.parseColor("#F4F4F4")
                in 1.4..3.4 -> Color.parseColor("#78EDD9")
                in 3.5..5.0 -> Color.parseColor("#66EA41")
                in 5.0..6.5 -> Color.parseColor("#FDD353")
                in 6.5..8.0 -> Color.parseColor("#FDD353")
                in 8.0..9999.0 -> Color.parseColor("#DD504B")
                else -> Color.parseColor("#FFFFFF")
            }
        }
    }
}
