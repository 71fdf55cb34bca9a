/*
 * Caches the header row's title TextView, looked up once when the holder is built, so a
 * RecyclerView adapter can set its text.
 */
package talravex.jan.imeteo.free.pocasie.view.views

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import talravex.jan.imeteo.free.pocasie.R

class CurrentWeatherHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var headerTitle: TextView

    init {
        headerTitle = itemView.findViewById(R.id.header_id)
    }
}
