/*
 * Caches the five views of one weather list row, found by id once at creation, for a RecyclerView
 * adapter to fill.
 */
package talravex.jan.imeteo.free.pocasie.view.views

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import talravex.jan.imeteo.free.pocasie.R

class CurrentWeatherItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each property is declared non-null, so a layout missing one of these ids fails at
     * construction.
     */
    val cityTv: TextView = itemView.findViewById(R.id.city_tv)
    val weatherTv: TextView = itemView.findViewById(R.id.weather_tv)
    val tempTv: TextView = itemView.findViewById(R.id.temperature_tv)
    val icon: ImageView = itemView.findViewById(R.id.weather_icon)
    val distance: TextView = itemView.findViewById(R.id.distance_tv)
}
