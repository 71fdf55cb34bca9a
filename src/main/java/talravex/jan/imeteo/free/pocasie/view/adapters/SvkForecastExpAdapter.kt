/*
 * Binds daily forecasts to an expandable list: each day is a group row showing its date, weekday,
 * weather, temperatures and icon, with at most one child row for description, bio level and wind.
 * The group list and the child map share the day's date string as the key. setData swaps both
 * collections together and calls notifyDataSetChanged so the list asks again for counts and views.
 * Both view methods reuse convertView when given and inflate a layout only when it is null.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import kotlinx.android.synthetic.main.svk_forecast_item.view.*
import kotlinx.android.synthetic.main.svk_forecast_item_child.view.*
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.dbentities.SvkForecast
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.holders.SvkForecastChild

/**
 * The context must be an Activity, because getGroupView casts it for the icon lookup.
 */
class SvkForecastExpAdapter(
    private val context : Context,
    private var data : List<SvkForecast>,
    private var childData : HashMap<String, SvkForecastChild>
    ) : BaseExpandableListAdapter() {

    fun setData(data: List<SvkForecast>, childData: HashMap<String, SvkForecastChild>){
        this.data = data
        this.childData = childData
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int {
        return data.count()
    }

    /**
     * Gives 0 or 1: a day with no map entry, or whose descriptionText is "", has no child row.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if (childData[data[groupPosition].date] != null) {
            if (childData[data[groupPosition].date]?.descriptionText == "") {
                0
            } else {
                1
            }
        } else 0
    }

    override fun getGroup(groupPosition: Int): Any {
        return  data[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        // childPosition is ignored, since a group never has more than one child.
        return childData[data[groupPosition].date]
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {

        var newView = convertView

        val model = data[groupPosition]

        if (newView == null) {
            newView = LayoutInflater.from(context).inflate(R.layout.svk_forecast_item, null)
        }

        // The pattern matches the reordered string built below, parsed in the default locale.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy")

        val calDate = Calendar.getInstance()
        val calToday = Calendar.getInstance()

        // calDate holds the current moment, and date starts as now, so a failed parse leaves this
        // row treated as today.
        calDate.time = Date()
        var date = Date()

        try {
            // Reorder the stored date into day, month, year before parsing
            val dataString = (model.date.subSequence(8,10).toString()
            + model.date.subSequence(4,8).toString()
            + model.date.subSequence(0,4).toString())
            // The label is set before parsing, so it shows even when parsing fails; a stored value
            // shaped like 2020.05.17 becomes 17.05.2020.
            newView?.svk_forecast_date_tv?.text = dataString
            date = dateFormat.parse(dataString)
        } catch (e : ParseException) {
            e.printStackTrace()
        }

        // Only the first seven groups, positions 0 to 6, show the expand indicator.
        if (groupPosition > 6) {
            newView?.extend_info_tv?.visibility = View.GONE
        } else {
            newView?.extend_info_tv?.visibility = View.VISIBLE
        }

        if (isExpanded) {
            newView?.extend_info_tv?.text = "⌃"
        } else {
            newView?.extend_info_tv?.text = "⌄"
        }

        calToday.time = date

        // Only the day of the year is compared, not the year, to decide whether the "today" header
        // shows.
        if (calDate.get(Calendar.DAY_OF_YEAR) != calToday.get(Calendar.DAY_OF_YEAR)) {
            newView?.svk_forecast_today_header?.visibility = View.GONE
        } else {
            newView?.svk_forecast_today_header?.visibility = View.VISIBLE
        }

        // EEEE gives the full weekday name in the default locale, and capitalize upper-cases its
        // first letter.
        val dayOfTheWeek = SimpleDateFormat("EEEE").format(date)
        val dateString = dayOfTheWeek.capitalize()

        newView?.svk_forecast_day_tv?.text = dateString
        newView?.svk_forecast_weather_tv?.text = model.weather

        val maxTempString = context.getString(R.string.svk_forecast_max_temp) + " " + model.maxTemp + "  °C"
        val minTempString = " / " + context.getString(R.string.svk_forecast_min_temp) + " " + model.minTemp + "  °C"
        newView?.svk_forecast_temp_min_tv?.text = minTempString
        newView?.svk_forecast_temp_max_tv?.text = maxTempString

        val icon = HelperMethods.getIconResFromWeatherString(model.weather, context as Activity)

        newView?.svk_forecast_weather_icon?.setImageDrawable(context.getDrawable(icon))

        return newView
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        val child = childData[data[groupPosition].date]

        var newView = convertView

        if (newView == null) {
            newView = LayoutInflater.from(context).inflate(R.layout.svk_forecast_item_child, null)
        }

        newView?.svk_forecast_child_description_tv?.text = child?.descriptionText
        // bioText is parsed as an Int; missing or non-numeric text becomes null and shows as
        // "----".
        newView?.svk_forecast_child_bio_tv?.text = convertBio(child?.bioText?.toIntOrNull())
        newView?.svk_forecast_child_wind_tv?.text = child?.windText

        // newView is either convertView or a freshly inflated layout, so it is not null here.
        return newView!!
    }

    /**
     * Maps bio levels 1 to 5 to their strings; any other value, or null, gives "----".
     */
    private fun convertBio(bioVal : Int?) : String {
        return when {
            bioVal == 1 -> {
                context.getString(R.string.svk_forecast_bio_1)
            }
            bioVal == 2 -> {
                context.getString(R.string.svk_forecast_bio_2)
            }
            bioVal == 3 -> {
                context.getString(R.string.svk_forecast_bio_3)
            }
            bioVal == 4 -> {
                context.getString(R.string.svk_forecast_bio_4)
            }
            bioVal == 5 -> {
                context.getString(R.string.svk_forecast_bio_5)
            }
            else -> {
                "----"
            }

        }
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
