/*
 * Shows the weather warnings that touch one chosen day (today, tomorrow or the day after) for the
 * county held by the host WarningsGraphActivity, both as a list and as a 24-hour bar chart.
 * onCreate reads the day key, then onActivityCreated draws an empty chart, attaches the list
 * adapter, computes the day's bounds in Unix seconds and starts observing the activity-scoped
 * WarningsViewModel. Each emission refills localWarnings with warnings that overlap the day and
 * name the county. It then builds one bar data set per warning, in descending degree order, plus a
 * zero-height set for the uncovered hours, and hands the result to setChart. dayStart, dayEnd and
 * dayInMonth must be set before the observer is registered, because every emission reads them.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.XAxisWarningsValueFormater
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.WarningsResponse
import talravex.jan.imeteo.free.pocasie.view.activities.WarningsGraphActivity
import talravex.jan.imeteo.free.pocasie.view.adapters.WarningsRecyclerArrayAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.WarningsViewModel

class  WarningsGraphFragment : Fragment() {

    lateinit var warnigsViewModel : WarningsViewModel

    lateinit var warningRecyclerAdapter : WarningsRecyclerArrayAdapter
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place on
     * every emission.
     */
    var localWarnings = arrayListOf<Meteowarning>()
    /**
     * Expected to be "today", "tomorrow" or "afterTomorrow"; any other value falls through the
     * when below and behaves like today.
     */
    var forDay = ""

    /**
     * Reused buffer: holds 24 zero bars from fillWithEmptyData, later only the zero bars for hours
     * that no warning covers.
     */
    var entries = arrayListOf<BarEntry>()

    /**
     * dayStart and dayEnd are Unix seconds bounding the selected local day, both inclusive.
     */
    var dayStart = 0L
    var dayEnd = 0L
    /**
     * Day of month of the selected day, used to decide whether a warning's start or end hour lies
     * inside it.
     */
    var dayInMonth = 0

    companion object {

        /**
         * The day key travels in the arguments bundle under "warningDay", which is where onCreate
         * reads it back.
         */
        fun newInstance(day: String) = WarningsGraphFragment().apply {
            val bundle = Bundle()
            bundle.putString("warningDay", day)
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without newInstance, so no "warningDay"
        // argument exists.
        forDay = arguments?.getString("warningDay")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_warning_graph, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Gives the chart 24 zero bars so something is drawn before the first response arrives.
        fillWithEmptyData()

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.warnings_recyclerView).layoutManager = linearLayoutManager
        warningRecyclerAdapter = WarningsRecyclerArrayAdapter(context!!, localWarnings)
        requireView().findViewById<RecyclerView>(R.id.warnings_recyclerView).adapter = warningRecyclerAdapter

        val calendar = Calendar.getInstance()
        calendar.time = Date()

        // Moves to local midnight; milliseconds are left as they are but are dropped by the
        // division by 1000 below.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        when(forDay){
            "today" ->{

            }
            "tomorrow" ->{
                calendar.add(Calendar.DATE,1)
            }

            "afterTomorrow" ->{
                calendar.add(Calendar.DATE,2)
            }
        }
        dayStart = calendar.time.time / 1000
        // 86399 is one second short of 24 hours, so the end is the day's last second; e.g.
        // dayStart 1559433600 gives dayEnd 1559519999.
        dayEnd = dayStart + 86399

        dayInMonth = calendar.get(Calendar.DAY_OF_MONTH)

        // Scoped to the activity, so the fragment gets the ViewModel instance that belongs to the
        // host activity rather than one of its own.
        warnigsViewModel = ViewModelProviders.of(requireActivity()).get(WarningsViewModel::class.java)

        // The observer is tied to the fragment view's lifecycle, and each emission rebuilds the list
        // from scratch, which is why localWarnings is cleared first.
        warnigsViewModel.allWarningsResponse.observe(viewLifecycleOwner, object : Observer<WarningsResponse> {
            override fun onChanged(response: WarningsResponse?) {

                localWarnings.clear()

                if (response != null){
                    // Filtrovanie podla kraja a dna
                    response.meteowarning?.forEach { warning ->
                        val startInSeconds = warning.attributes.start.toLong() //For example 1559440200
                        val endInSeconds = warning.attributes.end.toLong()

                        // Ak sa cas prekryva s dnom
                        if (dayStart<=endInSeconds && dayEnd >= startInSeconds){
                            for (area in warning.areas.area){
                                // The host must be a WarningsGraphActivity or the cast throws;
                                // break keeps a warning listing the county twice from being added
                                // twice.
                                if (area.name == (requireActivity() as WarningsGraphActivity).county){
                                    localWarnings.add(warning)
                                    break
                                }
                            }
                        }
                    }
                }

                // Zoradenie podla stupna zostupne, stupen je string
                if (localWarnings.isNotEmpty()){
                    // When nothing matches, neither setData nor setChart runs, so this emission
                    // does not update the adapter or the chart.
                    warningRecyclerAdapter.setData(localWarnings)

                    // degree is a string; a value that is not an integer throws
                    // NumberFormatException here.
                    var sortedWarnings = localWarnings.sortedByDescending { it.degree.toInt() }

                    val barData = BarData()
                    // Hours already taken by a bar; since warnings are visited highest degree
                    // first, each hour shows the highest degree that covers it.
                    val dateArray = arrayListOf<Int>()

                    sortedWarnings.forEach{
                        val calendarStart: Calendar = Calendar.getInstance()
                        calendarStart.time = Date(it.attributes.start.toLong() * 1000)
                        val day1 = calendarStart.get(Calendar.DAY_OF_MONTH)
                        val hour1 = calendarStart.get(Calendar.HOUR_OF_DAY)

                        val calendarEnd: Calendar = Calendar.getInstance()
                        calendarEnd.time = Date(it.attributes.end.toLong() * 1000)
                        val day2 = calendarEnd.get(Calendar.DAY_OF_MONTH)
                        val hour2 = calendarEnd.get(Calendar.HOUR_OF_DAY)

                        val warningDegree = it.degree
                        var startHour = 0
                        var endHour = 0

                        // Hours outside the selected day are clamped: a warning from 18:00 the
                        // previous day to 06:00 this day gets startHour 0 and endHour 6, and one
                        // ending on a later day gets endHour 23.
                        if (day1 == dayInMonth) {
                            startHour = hour1
                        }
                        if (day2 == dayInMonth) {
                            endHour = hour2
                        } else {
                            endHour = 23
                        }

                        val entries1 = ArrayList<BarEntry>()
                        // An empty range leaves entries1 empty, yet the data set below is still
                        // added with no bars.
                        if (startHour <= endHour){
                            for (hour in startHour..endHour){

                                if (!dateArray.contains(hour)){
                                    entries1.add(BarEntry(hour.toFloat(), warningDegree.toFloat()))
                                    dateArray.add(hour)
                                }
                            }
                        }

                        val color = resources.getColor(HelperMethods.getWarningColor(warningDegree))

                        // Each warning becomes its own data set so its bars and value labels carry
                        // its degree colour.
                        barData.addDataSet(setDataSet(entries1, color))
                    }

                    entries.clear()

                    // Hours left unclaimed get a zero bar in the degree "0" colour, so all 24
                    // positions exist on the x axis.
                    for (i in 0..23){
                        if (!dateArray.contains(i)){
                            entries.add(BarEntry(i.toFloat(), 0f))
                        }
                    }

                    val color = resources.getColor(HelperMethods.getWarningColor( "0"))

                    barData.addDataSet(setDataSet(entries, color))

                    // Ak vystupuju dva warningy s rovnakym stupnom, zoradit ich podla datumu

                    if (localWarnings.size > 1){
                        val previousWarning = localWarnings.get(0)
                        val warning = localWarnings.get(1)
                        val isSameDegree = previousWarning.degree == warning.degree
                        if (isSameDegree){
                            if (localWarnings.size > 1){
                                localWarnings.sortBy { it.attributes.start.toInt() }
                            }
                        }
                    }

                    setChart(barData)
                }

            }
        })
    }

    /**
     * Builds a single data set of 24 zero-height bars, one per hour 0..23.
     */
    private fun fillWithEmptyData() {

        entries.clear()

        for (i in 0..23){
            entries.add(BarEntry(i.toFloat(), 0f))
        }

        val color = resources.getColor(HelperMethods.getWarningColor( "0"))

        val barData = BarData(setDataSet(entries, color))
        setChart(barData)
    }

    /**
     * Draws each bar's value as a whole number (a degree of 2.0 shows "2") in the bar's own
     * colour, at 16 size, with highlighting off.
     */
    private fun setDataSet(entries: ArrayList<BarEntry>, color: Int): BarDataSet {
        val set = BarDataSet(entries, resources.getString(R.string.warningsFragment_actual_active_status))
        set.setDrawValues(true)
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.setValueTextColor(color)
        set.setValueTextSize(16f)

        set.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        })

        set.isHighlightEnabled = false
        set.color = color
        return set
    }

    /**
     * Applies data and fixed styling: the y axis is pinned to 0..3 with whole-number steps, and
     * exactly 10 hours are visible with scaling disabled, so the rest of the day is reached by
     * scrolling.
     */
    private fun setChart(barData: BarData){
        try {
            requireView().findViewById<BarChart>(R.id.warnings_chart).data = barData

            // limits the visible range
            requireView().findViewById<BarChart>(R.id.warnings_chart).setVisibleXRangeMaximum(10f)
            requireView().findViewById<BarChart>(R.id.warnings_chart).setVisibleXRangeMinimum(10f)

            requireView().findViewById<BarChart>(R.id.warnings_chart).setExtraOffsets(5f,10f,0f, 10f)
            requireView().findViewById<BarChart>(R.id.warnings_chart).legend.isEnabled = false
            requireView().findViewById<BarChart>(R.id.warnings_chart).axisRight.isEnabled = false

            val color = resources.getColor(R.color.white)

            requireView().findViewById<BarChart>(R.id.warnings_chart).axisLeft.axisMinimum = 0f
            requireView().findViewById<BarChart>(R.id.warnings_chart).axisLeft.axisMaximum = 3f
            requireView().findViewById<BarChart>(R.id.warnings_chart).axisLeft.granularity = 1f
            requireView().findViewById<BarChart>(R.id.warnings_chart).axisLeft.setLabelCount(3, false)
            requireView().findViewById<BarChart>(R.id.warnings_chart).axisLeft.textColor = color
            requireView().findViewById<BarChart>(R.id.warnings_chart).axisLeft.textSize = 16f
            requireView().findViewById<BarChart>(R.id.warnings_chart).description.isEnabled = false

            requireView().findViewById<BarChart>(R.id.warnings_chart).xAxis.position = XAxis.XAxisPosition.BOTTOM
            requireView().findViewById<BarChart>(R.id.warnings_chart).xAxis.valueFormatter = XAxisWarningsValueFormater()
            requireView().findViewById<BarChart>(R.id.warnings_chart).xAxis.granularity = 1f // only intervals of 1
            requireView().findViewById<BarChart>(R.id.warnings_chart).xAxis.textColor = color
            requireView().findViewById<BarChart>(R.id.warnings_chart).xAxis.textSize = 16f

            requireView().findViewById<BarChart>(R.id.warnings_chart).setScaleEnabled(false)
            requireView().findViewById<BarChart>(R.id.warnings_chart).xAxis.setLabelCount(10, false)
            requireView().findViewById<BarChart>(R.id.warnings_chart).setFitBars(true)
            requireView().findViewById<BarChart>(R.id.warnings_chart).invalidate()
        }
        catch (ex :Exception)
        {
            // Failures such as requireView throwing when the view no longer exists are only
            // logged, so a late call leaves the chart as it was.
            Log.i("WarningsFrag", "setChart: $ex")
        }


    }
}
