/*
 * Shows a flat list of Cities, where entries flagged isHeader appear as region headers and the
 * rest as city names. getItemViewType picks the row type from that flag, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it according to the holder's class.
 * setData swaps in a new list and redraws everything.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.city.Cities

/**
 * The list is kept by reference, not copied, and a null list yields zero rows.
 */
class RegioAdapterWithHeader(private var cityData: ArrayList<Cities>?, private val context: Context) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    inner class ViewHolderHeader(itemView:View) : RecyclerView.ViewHolder(itemView){

        var headerTextView:TextView
        init {
            // The title TextView is looked up inside the header's ConstraintLayout rather than
            // directly on the row.
            headerTextView = itemView.findViewById<ConstraintLayout>(R.id.regio_weather_county_header_tv).findViewById(R.id.regio_weather_county_header_item_title)
        }
    }
    inner class ViewHolderItem (itemView:View) : RecyclerView.ViewHolder(itemView){

        /**
         * Nullable and looked up but never set during binding, so the icon keeps its layout
         * default.
         */
        var cityIcon:ImageView?
        var cityText:TextView

        init {
            cityIcon = itemView.findViewById(R.id.regio_weather_city_item_icon)
            cityText = itemView.findViewById(R.id.regio_weather_city_item_name)
        }
    }
    /**
     * Accepts null, which empties the list view on the next redraw.
     */
    fun setData(cityData: ArrayList<Cities>?) {
        this.cityData = cityData
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.regio_weather_county_header, null)
            holder = ViewHolderHeader(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.regio_weather_city_item, null)
            holder = ViewHolderItem(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return cityData?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val city = cityData?.get(position)
        // A null entry or a non-header entry is treated as a city item.
        if(city != null && city.isHeader){
            return TYPE_HEADER
        }else{
            return TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val city = cityData?.get(position)
        if (city != null){

            if(holder is ViewHolderHeader){
                // Headers show the region and items show the city name, so each entry needs the
                // field for its own type.
                holder.headerTextView.setText(city.region)
            }

            if(holder is ViewHolderItem){
                holder.cityText.setText(city.city)
            }
        }
    }
}
