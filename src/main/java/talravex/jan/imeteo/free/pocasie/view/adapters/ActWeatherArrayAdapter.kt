/*
 * Fills a RecyclerView with current-weather rows for nearby places, each showing city,
 * description, distance, an icon and a temperature whose colour depends on how cold it is. Clicks
 * are not handled here. Each bound row posts an EventActWeatherItemClicked carrying its item to
 * the default EventBus, and any subscriber reacts. The list passed to the constructor is used as
 * is, and the adapter never calls notify methods itself.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventActWeatherItemClicked
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherItem

/**
 * The items list is indexed directly by position, so the caller owns it and must notify the
 * adapter after changing it.
 */
class ActWeatherArrayAdapter (val context: Context, private val items: ArrayList<ActWeatherItem>): RecyclerView.Adapter<ActWeatherArrayAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.frg_act_weather_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = this.items[position]
        // The listener is replaced on every bind, so a recycled row posts the item now bound to
        // it, not the one it showed before.
        holder.itemView.setOnClickListener {
            EventBus.getDefault().post(EventActWeatherItemClicked(item))
        }
        holder.cityTv.text = item.city
        val temp = item.temperature.toString() + " \u00b0C"
        // The checks cascade and each later one overrides the earlier colour. For example, 3 stays
        // green, -3 is bright blue, -10 is mid blue and -20 is dark blue. Because the comparisons
        // are strict, exactly -5 stays bright blue and exactly -15 stays mid blue.
        var color = ContextCompat.getColor(context, R.color.green)
        if(item.temperature < 0){
            color = ContextCompat.getColor(context, R.color.temp_bright_blue)
        }
        if(item.temperature < -5){
            color = ContextCompat.getColor(context, R.color.temp_mid_blue)
        }
        if(item.temperature < -15){
            color = ContextCompat.getColor(context, R.color.temp_dark_blue)
        }
        // For a distance of 12, this produces "12 km " followed by the localised distance string.
        holder.distance.text = item.distance.toString() + " km " + context.getString(R.string.distance_to_you)
        holder.tempTv.setTextColor(color)
        holder.tempTv.text = temp
        holder.weatherTv.text = item.weatherLocal
        // The resource id comes from HelperMethods.getImage for the item's icon code. The image is
        // set only when a drawable is returned; otherwise the recycled view keeps its previous
        // icon.
        val icon: Drawable? = context.resources.getDrawable(HelperMethods.getImage(item.icon, context))
        icon?.let {
            holder.icon.setImageDrawable(it)
        }
    }


    /**
     * Looks up the row's child views once per inflated layout, so binding avoids repeated
     * findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cityTv: TextView = view.findViewById(R.id.city_tv)
        val weatherTv: TextView = view.findViewById(R.id.weather_tv)
        val tempTv: TextView = view.findViewById(R.id.temperature_tv)
        val icon: ImageView = view.findViewById(R.id.weather_icon)
        val distance: TextView = view.findViewById(R.id.distance_tv)
    }
}
