/*
 * Supplies city suggestions for a search field. It matches a local list of Sheet1 entries by
 * accent-insensitive substring and can append foreign places from a geocoding service. cityList is
 * the master copy that filtering reads, while the adapter's own displayed items are cleared and
 * refilled by publishResults after each filter pass. performFiltering runs on the Filter's worker
 * thread, which is why it can make a blocking network call, and publishResults then updates the
 * visible list. setData only grows cityList; the new entries appear after the next filter pass.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.getplacelocation.FoundPlaces
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

/**
 * Autocomplete udaje pri vyhladavani miest
 */
class AutocompleteArrayAdapter(context: Context, private val dataSet: List<Sheet1>?, val findForeign: Boolean)
    : ArrayAdapter<Sheet1>(context, R.layout.autocomplete_item, dataSet?.toMutableList()) {

    /**
     * The adapter's own storage is cleared on each publish, so this separate list keeps the full
     * set of local cities to filter from.
     */
    val cityList: MutableList<Sheet1> = mutableListOf()

    /**
     * A null dataSet leaves cityList empty until setData adds entries.
     */
    init {
        if (dataSet != null) {
            for(city in dataSet){
                cityList.add(city)
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.autocomplete_item, parent, false)
        }

        // Rows whose item, city or county is null are left with whatever text the recycled view
        // already had.
        if(getItem(position) != null && getItem(position)!!.city != null && getItem(position)!!.county != null){
            (convertView!!.findViewById<View>(R.id.autocomplete_city_name) as TextView).text = getItem(position)!!.city
            (convertView.findViewById<View>(R.id.autocomplete_county_name) as TextView).text = getItem(position)!!.county
            (convertView.findViewById<View>(R.id.autocomplete_region_tv) as TextView).text = getItem(position)!!.region
        }
        return convertView!!
    }

    override fun getFilter(): Filter {
        val myFilter: Filter = object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // The query is normalised the same way as the city names. For example, "  Žilina "
                // becomes "zilina".
                val temp_name = removeSpacialCharacters(constraint.toString()).trim()
                val filterResults = FilterResults()
                val suggestions: MutableList<Sheet1> = mutableListOf()
                // An empty query lists every local city.
                if(constraint == null || constraint.isEmpty()){
                    suggestions.addAll(cityList)
                } else {
                    for(item in cityList){
                        // Every local entry must have a non-null city, or this !! throws.
                        if(removeSpacialCharacters(item.city!!).contains(temp_name)){
                            suggestions.add(item)
                        }
                    }
                }
                // The remote lookup runs only when foreign search is enabled and the query has at
                // least four characters.
                if(constraint != null && constraint.length > 3 && findForeign){
                    try{
                        // execute() blocks the filter thread, and it receives the raw,
                        // un-normalised query.
                        val responseFindPlace = RetrofitClient.getFindPlaceService().getPlaceLocation(constraint.toString(), "jsonv2", "1", "5","sk-SK").execute()
                        // A failed response or any exception leaves the local suggestions alone,
                        // because the catch discards the error.
                        if(responseFindPlace!!.isSuccessful){
                            val places: List<FoundPlaces>? = responseFindPlace.body()

                            val foreignSuggestions: MutableList<Sheet1> = mutableListOf()

                            places?.forEach {
                                var city: String? = null
                                // A place is taken only outside "sk" and only when its name
                                // contains the normalised query, and the city name is preferred
                                // over the village name. Slovak places therefore come only from
                                // the local list.
                                if(it.address.city != null && removeSpacialCharacters(it.address.city!!).trim().contains(temp_name) && it.address.countryCode != "sk"){
                                    city = it.address.city
                                } else if (it.address.village != null && removeSpacialCharacters(it.address.village!!).trim().contains(temp_name) && it.address.countryCode != "sk"){
                                    city = it.address.village
                                }
                                // A missing state or country becomes an empty string, and the
                                // remaining fields get fixed filler values.
                                if(city != null) foreignSuggestions.add(Sheet1(it.placeId, city, it.address.state ?: "", it.address.country ?: "", it.lat, it.lon, "", 0 ))
                            }

                            suggestions.addAll(foreignSuggestions)
                        }
                    } catch (e: Exception){

                    }
                }
                filterResults.apply {
                    values = suggestions
                    count = suggestions.size
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                clear()
                if(results?.values != null){
                    // The cast holds because suggestions is built with mutableListOf, which
                    // produces an ArrayList on the JVM.
                    addAll(results.values as ArrayList<Sheet1>)
                    notifyDataSetChanged()
                }
            }
        }
        return myFilter
    }

    /**
     * zruseniu mekcenia a dlzna z textu
     */
    fun removeSpacialCharacters(city: String): String {
        // Lowercasing first means only lowercase accented letters need mapping. For example,
        // "Košice" becomes "kosice" and "Ľubovňa" becomes "lubovna".
        return city
            .toLowerCase()
            .replace("š","s")
            .replace("ľ", "l")
            .replace("ó", "o")
            .replace("č", "c")
            .replace("ď", "d")
            .replace("ť", "t")
            .replace("ž", "z")
            .replace("ý", "y")
            .replace("á", "a")
            .replace("í", "i")
            .replace("é", "e")
            .replace("ú", "u")
            .replace("ä", "a")
            .replace("ô", "o")
            .replace("ň","n")
    }

    /**
     * Entries are appended without checking for duplicates, and nothing refreshes the displayed
     * list until the next filter pass.
     */
    fun setData(data: List<Sheet1>?) {
        if (data != null) {
            for(item in data){
                cityList.add(item)
            }
        }
    }
}
