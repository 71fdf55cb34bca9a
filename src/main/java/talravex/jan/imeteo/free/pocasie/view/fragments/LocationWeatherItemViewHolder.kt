package talravex.jan.imeteo.free.pocasie.view.fragments

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mopub.mobileads.facebookaudiencenetwork.R

/**
 * The date id comes from another package's R class, while the other views use the app's R.
 */
class LocationWeatherItemViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * If that id differs from the app's own date id, findViewById returns null and this assignment
     * throws.
     */
    var date          :TextView  = itemView.findViewById(R.id.date)
    var day           :TextView  = itemView.findViewById(talravex.jan.imeteo.free.pocasie.R.id.day)
    var weatherIcon   :ImageView = itemView.findViewById(talravex.jan.imeteo.free.pocasie.R.id.weatherIcon)
    var temperature   :TextView  = itemView.findViewById(talravex.jan.imeteo.free.pocasie.R.id.temperature)
    var description           :TextView  = itemView.findViewById(talravex.jan.imeteo.free.pocasie.R.id.description)
}
