/*
 * Caches the views of one forecast row of the weather list: date, day, icon, temperature and
 * description. Each is looked up once when the holder is created, so binding can set them without
 * repeated findViewById calls.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import talravex.jan.imeteo.free.pocasie.R

class LocationWeatherItemViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    var date          :TextView  = itemView.findViewById(R.id.date)
    var day           :TextView  = itemView.findViewById(talravex.jan.imeteo.free.pocasie.R.id.day)
    var weatherIcon   :ImageView = itemView.findViewById(talravex.jan.imeteo.free.pocasie.R.id.weatherIcon)
    var temperature   :TextView  = itemView.findViewById(talravex.jan.imeteo.free.pocasie.R.id.temperature)
    var description           :TextView  = itemView.findViewById(talravex.jan.imeteo.free.pocasie.R.id.description)
}
