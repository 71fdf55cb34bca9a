/*
 * Shows current-weather readings as one section of a sectioned RecyclerView, with a header row
 * holding a title and one row per ActWeatherItem. The section library calls getContentItemsTotal
 * to size the section. It then builds holders from the two layouts given to SectionParameters and
 * binds header and rows separately. Each bound row posts its item on the default EventBus when
 * tapped. It also colours the temperature by how cold it is and picks a weather drawable from the
 * item's icon code.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

import org.greenrobot.eventbus.EventBus

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventActWeatherItemClicked
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherItem
import talravex.jan.imeteo.free.pocasie.view.views.CurrentWeatherHeaderViewHolder
import talravex.jan.imeteo.free.pocasie.view.views.CurrentWeatherItemViewHolder

class CurrentWeatherSection(val currenWeather: List<ActWeatherItem>, val context: Context,
                            val header: String) : StatelessSection(
    SectionParameters.builder()
        .itemResourceId(R.layout.frg_act_weather_item)
        .headerResourceId(R.layout.location_header_layout)
        .build()
) {

    override fun getContentItemsTotal(): Int {
        return currenWeather.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
       return CurrentWeatherItemViewHolder(view)
    }

    /**
     * The position counts from the start of this section's items, so it indexes currenWeather
     * directly, from 0 to getContentItemsTotal() - 1.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       val item = currenWeather[position]
        val itemHolder = holder as CurrentWeatherItemViewHolder
        // The listener is replaced on every bind, so a recycled row posts the item it shows now,
        // not the one it showed earlier.
        holder.itemView.setOnClickListener {
            EventBus.getDefault().post(EventActWeatherItemClicked(item))
        }

        itemHolder.cityTv.setText(item.city)
        val temperatureString = item.temperature.toString() + " \u00B0C"
        var tempColor = ContextCompat.getColor(context, R.color.green)

        // Each later check overrides the earlier ones, so the coldest band that matches wins. For
        // example, -10 gets mid blue (below 0 and -5, not below -15), while exactly 0 stays green.
        if (item.temperature < 0)
            tempColor = ContextCompat.getColor(context, R.color.temp_bright_blue)
        if (item.temperature < -5)
            tempColor =  ContextCompat.getColor(context, R.color.temp_mid_blue)
        if (item.temperature < -15)
            tempColor =  ContextCompat.getColor(context, R.color.temp_dark_blue)

        // Gives, for example, "12.5 km " followed by the localized distance text, with the number
        // in its default toString form.
        itemHolder.distance.setText(item.distance.toString() + " km " + context.getString(R.string.distance_to_you))
        itemHolder.tempTv.setTextColor(tempColor)
        itemHolder.tempTv.setText(temperatureString)
        itemHolder.weatherTv.setText(item.weatherLocal)

        // A null drawable skips setImageDrawable, so the image view is left as it was.
        var icon = getImage(item.icon)
        if (icon != null) {
            itemHolder.icon.setImageDrawable(icon)
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return CurrentWeatherHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as CurrentWeatherHeaderViewHolder).headerTitle.setText(header)
    }

    /**
     * Maps an icon code to a drawable resource. Any code not listed keeps the day drawable, the
     * same one that "am_day" selects.
     */
    private  fun getImage(icon: String) : Drawable? {
        var iconInt: Int = R.drawable.day
        when (icon) {
            "am_night" -> iconInt = R.drawable.night
            "am_cloudy"-> iconInt = R.drawable.cloudy
            "am_cloudy_day_1"-> iconInt = R.drawable.cloudy_day_1
            "am_cloudy_day_2"-> iconInt = R.drawable.cloudy_day_2
            "am_cloudy_day_3"-> iconInt = R.drawable.cloudy_day_3
            "am_cloudy_night_1"-> iconInt = R.drawable.cloudy_night_1
            "am_cloudy_night_2"-> iconInt = R.drawable.cloudy_night_2
            "am_cloudy_night_3"-> iconInt = R.drawable.cloudy_night_3
            "am_snowy_3"-> iconInt = R.drawable.snowy_3
            "am_snowy_4"-> iconInt = R.drawable.snowy_4
            "am_snowy_5"-> iconInt = R.drawable.snowy_5
            "am_snowy_6"-> iconInt = R.drawable.snowy_6
            "am_rainy_3"-> iconInt = R.drawable.rainy_3
            "am_rainy_4"-> iconInt = R.drawable.rainy_4
            "am_rainy_5"-> iconInt = R.drawable.rainy_5
            "am_rainy_6"-> iconInt = R.drawable.rainy_6
            "am_rainy_7"-> iconInt = R.drawable.rainy_7
            "am_thunder"-> iconInt = R.drawable.thunder
            "am_day"-> iconInt = R.drawable.day
        }

        return ContextCompat.getDrawable(context, iconInt)
    }
}
