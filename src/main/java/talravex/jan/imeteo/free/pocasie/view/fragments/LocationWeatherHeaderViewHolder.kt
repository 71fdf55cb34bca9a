/*
 * Holds a header row of the weather list, exposing the header_id TextView so a section title can
 * be bound.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import talravex.jan.imeteo.free.pocasie.R

class LocationWeatherHeaderViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    var headerTitle : TextView = itemView.findViewById(R.id.header_id)
}
