/*
 * Binds one titled section of a sectioned RecyclerView that lists weather forecasts, as either
 * days or hours depending on the section type. Each row shows a label, a date, a weather icon with
 * a description, and a colored temperature. The icon is picked by checking whether the forecast
 * time falls between sunrise and sunset at the forecast's coordinates. Tapping a row posts an
 * EventBus event that carries the whole list and the tapped position.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.EventBus
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventLocationForecastClickedViewPager
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization

/**
 * Uses the item and header layouts given to the superclass builder, and has one content row per
 * forecast in the list. The type decides whether rows show weekdays with max and min temperatures,
 * or hours with the current temperature.
 */
class HeaderRecyclerViewSection(
    val city: Sheet1,
    val localization: List<LocationWeatherLocalization>,
    val context: Context?,
    val type: Type,
    val title: String,
    private val list: List<Forecast>) : StatelessSection(SectionParameters.Builder(R.layout.location_item_layout)
    .headerResourceId(R.layout.location_header_layout)
    .build())
{

    companion object {
        private val TAG = HeaderRecyclerViewSection::class.java.simpleName
    }

    override fun getContentItemsTotal(): Int {
       return  list.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return LocationWeatherItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as LocationWeatherItemViewHolder
        // Positions come from the adapter and stay within getContentItemsTotal, so they always
        // index the list.
        val forecast = list[position]

        itemHolder.itemView.setOnClickListener {
            if (forecast != null) {
                EventBus.getDefault().post(
                        EventLocationForecastClickedViewPager(list as ArrayList<Forecast>, position, type == Type.DAY, city.city!!))
            }
        }

        itemHolder.day.text = forecast?.let {
            val dayPattern: String = if (type == Type.DAY) {
                "EEEE"
            } else {
                "HH:mm"
            }
            // For example, a DAY row shows the capitalized weekday name in the default locale,
            // while other rows show a time such as 14:00.
            StringUtils.capitalize(SimpleDateFormat(dayPattern, Locale.getDefault()).format(it.forDate))
        }

        itemHolder.date.text = forecast?.let {
            SimpleDateFormat("dd. MM. yyy", Locale.getDefault()).format(it.forDate)
        }

        if (context != null) {
            // Sets a base color from the current temperature. For DAY rows, the spans built below
            // also color the text itself.
            itemHolder.temperature.setTextColor(getColor(context, forecast?.currentTemperature?.toDouble()))
        }

        //set image
        if ((forecast?.longitude != null)) {

            // The latitude is forced non-null once the longitude is known to be present.
            val l = Location(forecast.latitude?.toDouble()!!, forecast.longitude?.toDouble()!!)
            val calculator = SunriseSunsetCalculator(l, TimeZone.getDefault().id)

            val calendar = Calendar.getInstance()
            // Pointing the calendar at the forecast time makes sunrise and sunset be computed for
            // the forecast's own day in the default time zone.
            calendar.time = forecast.forDate

            val sunrise = calculator.getOfficialSunriseCalendarForDate(Calendar.getInstance())
            sunrise.time

            // Looks up a localization entry by the forecast's symbol code. If none matches, the
            // code falls back to the forecast's own newApiLocalization.
            val localization = localization.find {
                it.code == forecast.symbolNumber
            }

            var imageRes = 0
            val str: String?

            if (localization != null) {
                val sunriseCalendarForDate = calculator.getOfficialSunriseCalendarForDate(calendar)
                //day
                if (sunriseCalendarForDate.time < (forecast.forDate)) {
                    val sunsetCalendarForDate = calculator.getOfficialSunsetCalendarForDate(calendar)
                    if (sunsetCalendarForDate.time > (forecast.forDate)) {
                        imageRes = HelperMethods.getImage(localization.dayIcon!!, context as Activity)
                    } else {
                        imageRes = HelperMethods.getImage(localization.nightIcon!!, context as Activity)
                    }
                } else {
                    imageRes = HelperMethods.getImage(localization.nightIcon!!, context as Activity)
                }

                str = localization.localState!!
            } else {
                // Applies the same day and night test, but passes it as a boolean flag to
                // getIconRes instead of choosing between two icon names.
                val newApiLocalization = forecast.newApiLocalization
                if(newApiLocalization != null) {
                    val sunriseCalendarForDate = calculator.getOfficialSunriseCalendarForDate(calendar)
                    if (sunriseCalendarForDate.time < (forecast.forDate)) {
                        val sunsetCalendarForDate = calculator.getOfficialSunsetCalendarForDate(calendar)
                        if (sunsetCalendarForDate.time > (forecast.forDate)) {
                            imageRes = HelperMethods.getIconRes(newApiLocalization, context as Activity, true)
                        } else {
                            imageRes = HelperMethods.getIconRes(newApiLocalization, context as Activity, false)
                        }
                    } else {
                        imageRes = HelperMethods.getIconRes(newApiLocalization, context as Activity, false)
                    }
                }

                str = newApiLocalization?.localStateSK
            }

            if (context != null) {
                // Zero means no icon was resolved. In that case the icon and the description are
                // left as they are.
                if (imageRes != 0 && str != "") {
                    itemHolder.weatherIcon.setImageResource(imageRes)
                    itemHolder.description.text = str
                }
            }
        }

        //temperature
        itemHolder.temperature.text = if(type == Type.DAY) {
            // Worked example: a max of 21.6 and a min of 9.4 round to "22 °C / 9 °C".
            @SuppressLint("DefaultLocale") val temperature = String.format("%d%s / %d%s", forecast?.maxTemperature?.toDouble()?.roundToInt(), " °C", forecast?.minTemperature?.toDouble()?.roundToInt(), " °C")
            val spanStr = SpannableString(temperature)

            // The slash index splits the text into two spans. The part before it is colored by the
            // max temperature, and the part from the slash to the end gets the fixed chart line
            // color.
            val slash = temperature.indexOf("/")
            if(context != null) {
                spanStr.setSpan(ForegroundColorSpan(getColor(context, forecast?.maxTemperature?.toDouble())), 0, slash, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.rychlyprehlad_hourly_chart_line)), slash, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            spanStr

        } else {
            @SuppressLint("DefaultLocale") String.format("%d%s", forecast?.currentTemperature?.toDouble()?.roundToInt(), " °C")
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return LocationWeatherHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        // Only the title is bound, capitalized through StringUtils.
        val headerHolder = holder as LocationWeatherHeaderViewHolder?
        headerHolder!!.headerTitle.text = StringUtils.capitalize(title)
    }

    @ColorInt
    private fun getColor(context: Context, temperature: Double?): Int {
        // Each later check overrides the earlier ones, so the coldest matching band wins. For
        // example, -10 is first set to bright blue and then to mid blue, and it stays mid blue
        // because it is not below -15. A null or non-negative value always ends up with the day
        // color, which replaces the green starting value.
        var color = ContextCompat.getColor(context, R.color.green)
        if(temperature != null && temperature < 0) {
            color = ContextCompat.getColor(context, R.color.temp_bright_blue)
        }

        if(temperature != null && temperature < -5) {
            color = ContextCompat.getColor(context, R.color.temp_mid_blue)
        }

        if(temperature != null && temperature < -15) {
            color = ContextCompat.getColor(context, R.color.temp_dark_blue)
        }

        if(temperature == null || temperature >= 0) {
            color = ContextCompat.getColor(context, R.color.rychlyprehlad_day)
        }

        return color
    }
}
