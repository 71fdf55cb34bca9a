/*
 * Supplies one section of a sectioned RecyclerView that lists regions by warning level. Each row
 * shows a county name and a coat-of-arms icon on a background in the color of that county's
 * warning degree, and the header shows the given title. The section library calls
 * getContentItemsTotal, the two holder factories and the two bind methods. The warnings map, keyed
 * by county name, joins each Sheet1 entry to its degree, and tapping a row opens
 * WarningsGraphActivity for that county.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

import java.text.Normalizer
import java.util.Locale

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.view.activities.WarningsGraphActivity
import talravex.jan.imeteo.free.pocasie.view.views.CurrentWeatherHeaderViewHolder

class WarningsRegionsSection(val locations: ArrayList<Sheet1>, val context: Context, val header: String, val warnings: HashMap<String, String>) : StatelessSection(
        SectionParameters.builder()
                .itemResourceId(R.layout.regio_weather_city_item)
                .headerResourceId(R.layout.location_header_layout)
                .build()) {


    override fun getContentItemsTotal(): Int {
        return locations.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return WarningsRegionsItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = locations[position]
        (holder as WarningsRegionsItemViewHolder).itemView.setOnClickListener {
            val intent = Intent(context, WarningsGraphActivity::class.java)
            // Both extras carry the county name; the city field is not sent.
            intent.putExtra("city", item.county)
            intent.putExtra("county", item.county)
            context.startActivity(intent)
        }
        // Every county in locations must be a key in warnings, otherwise the !! throws while
        // binding.
        val warningColor = HelperMethods.getWarningColor(warnings[item.county]!!)
       holder.itemView.background = ColorDrawable(context.resources.getColor(warningColor))
        holder.cityText.text = item.county
        // Košice-okolie has no own coat of arms, the Košice one is used
        val city: String = if (item.county == "Košice-okolie") {
            "Košice"
        } else {
            // For every other county the city field must be non-null, otherwise the !! throws.
            item.city!!
        }

        // drawable name is the lowercased city name without accents, spaces replaced by underscores
        holder.cityIcon.setImageDrawable(try {
            // For example "Banská Bystrica" becomes "banská_bystrica" here and "banska_bystrica"
            // after stripAccents.
            val idStr = city.lowercase(Locale.getDefault()).replace(" ", "_")
            // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws,
            // so the catch falls back to the default coat of arms.
            val logoId: Int = context.resources.getIdentifier(stripAccents(idStr), "drawable", context.packageName)
            ContextCompat.getDrawable(context, logoId)
        } catch (e: Exception) {
            ContextCompat.getDrawable(context, R.drawable.default_erb)
        })

    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return CurrentWeatherHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as CurrentWeatherHeaderViewHolder).headerTitle.text = header
    }


    private fun stripAccents(s: String): String {
        // NFD splits an accented letter into a base letter plus combining marks, e.g. č into c and
        // a caron, and the regex then deletes the marks.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
    }

    inner class WarningsRegionsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cityText: TextView = itemView.findViewById(R.id.regio_weather_city_item_name)
        var cityIcon = itemView.findViewById<ImageView>(R.id.frg_weather_city_item_icon)
    }
}
