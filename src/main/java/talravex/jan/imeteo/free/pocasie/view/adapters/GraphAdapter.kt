package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.utils.XAxisValueFormater

class GraphAdapter(val context: Context, private val items: ArrayList<Pair<String, LineData>>) : RecyclerView.Adapter<GraphAdapter.ViewHolder>() {

    // Dispatches the creation of a new view holder instance.
    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): ViewHolder {
        // Create a new view by inflating the row item xml.
        val v = LayoutInflater.from(context).inflate(R.layout.graph_item, parent, false)
        // return a new holder instance
        return ViewHolder(v)
    }

    // Returns the size of the dataset.
    override fun getItemCount(): Int { return items.size }

    // Dispatches the update of an existing view holder instance.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.setText(item.first)
        holder.chart.data = item.second
        // One unit of padding above and below the data range keeps the highest and lowest points
        // off the chart edges; for values 3 to 12 the axis spans 2 to 13.
        holder.chart.axisLeft.setAxisMinimum(item.second.yMin - 1f)
        holder.chart.axisLeft.setAxisMaximum(item.second.yMax + 1f)

        // The first chart labels its x axis from half of its entry count
        if (position == 0)
            // The formatter takes half the entry count here and the full count for every other
            // chart; for 48 entries that is 24 against 48.
            holder.chart.xAxis.setValueFormatter(XAxisValueFormater(item.second.entryCount / 2))
        else
            holder.chart.xAxis.setValueFormatter(XAxisValueFormater(item.second.entryCount))


        // All styling is reapplied on each bind because a recycled holder may carry a chart set up
        // for another row.
        holder.chart.legend.setEnabled(false)

        holder.chart.xAxis.setTextColor(Color.WHITE)
        holder.chart.xAxis.setAxisLineWidth(2f)
        holder.chart.xAxis.setTextSize(13f)

        holder.chart.axisLeft.setAxisLineWidth(2f)
        holder.chart.axisLeft.setTextColor(Color.WHITE)
        holder.chart.axisLeft.setTextSize(13f)

        holder.chart.axisRight.setEnabled(false)
        holder.chart.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        holder.chart.description.setEnabled(false)
        holder.chart.setExtraOffsets(10f, 10f, 10f, 10f)

        holder.chart.xAxis.setSpaceMax(0.1f)
        holder.chart.xAxis.setSpaceMin(0.1f)
        holder.chart.axisLeft.setSpaceMax(0.1f)
        holder.chart.axisLeft.setSpaceMin(0.1f)

        // re-render
        holder.chart.invalidate()
    }

    // This can be used to cache the view-pointers retrieved from findViewById methods.
    // Instead of traversing the view tree to find a specific child, we can re-use the reference
    // to it by saving it them in the holder
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The not-null assertions make a layout without these ids fail when the holder is built
         * instead of later during binding.
         */
        val title  = view.findViewById<TextView>(R.id.title)!!
        val chart  = view.findViewById<LineChart>(R.id.warnings_chart)!!
    }
}
