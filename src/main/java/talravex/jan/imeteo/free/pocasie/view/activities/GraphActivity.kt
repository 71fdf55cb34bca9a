/*
 * Shows a city's multi-day forecast as a vertical list of filled line charts. onCreate reads a
 * Sheet1 parcelable from the intent extra "city", rounds its coordinates and asks
 * LocationWeatherViewModel for day forecasts. Each non-empty emission is turned into six titled
 * LineData charts, which GraphAdapter renders in the RecyclerView. getLineDataSet gives every
 * series the same styling, and the floating button closes the screen.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import kotlinx.android.synthetic.main.activity_graph.*
import java.util.Calendar
import java.util.Date
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.GraphValueFormatter
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.view.adapters.GraphAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.LocationWeatherViewModel

class GraphActivity : AppCompatActivity() {

    private lateinit var viewModel: LocationWeatherViewModel
    private lateinit var sheet: Sheet1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setTheme runs before setContentView, so the layout is inflated with the dark theme.
        if (HelperMethods.isDarkTheme(this)) {
            setTheme(R.style.AppDarkTheme)
        }

        if (HelperMethods.isAppModeFullScreen(this)) {
            // Full screen is toggled only while no system UI visibility flags are set, so a window
            // already carrying flags is not toggled again.
            if (window.decorView.systemUiVisibility == 0)
                HelperMethods.toggleFullScreen(this)
        }

        setContentView(R.layout.activity_graph)

        // The !! throws NullPointerException when the starting intent has no "city" parcelable, so
        // every caller must supply one.
        sheet = this.intent?.extras?.getParcelable("city")!!
        viewModel = ViewModelProviders.of(this)
            .get(LocationWeatherViewModel::class.java)

        Log.i("GraphAct", sheet.city + " " + sheet.lat + " " + sheet.lon + " " + sheet.alt)

        val lon = Math.round(sheet.lon.orEmpty().toDouble() * 10000.0) / 10000.0
        val lat = Math.round(sheet.lat.orEmpty().toDouble() * 10000.0) / 10000.0
        // Altitude is truncated toward zero, so "134.9" becomes 134.
        val alt = sheet.alt.orEmpty().toDouble().toInt()

        // The observer fires on every emission while the activity is active; a null or empty list
        // leaves the current charts unchanged.
        viewModel.getDaysForecast(lat, lon, alt, System.currentTimeMillis())
            .observe(this, Observer { it ->
                if (it != null && it.size > 0) {
                    val forChart = ArrayList<Pair<String, LineData>>()

                    // Each point uses the forecast date in epoch milliseconds as x; the !! calls
                    // below throw if any day lacks that field.
                    val maxTemp = it.map { entry -> Entry(entry.forDate.time.toFloat(), entry.maxTemperature.toFloat()) }
                    val minTemp = it.map { entry -> Entry(entry.forDate.time.toFloat(), entry.minTemperature.toFloat()) }
                    val precipitation = it.map { entry -> Entry(entry.forDate.time.toFloat(), entry.precipitation!!.toFloat()) }
                    val wind = it.map { entry -> Entry(entry.forDate.time.toFloat(), entry.windMps!!.toFloat()) }
                    val pressure = it.map { entry -> Entry(entry.forDate.time.toFloat(), entry.pressure!!.toFloat()) }
                    val dew = it.map { entry -> Entry(entry.forDate.time.toFloat(), entry.dewPoint!!.toFloat()) }
                    val hum = it.map { entry -> Entry(entry.forDate.time.toFloat(), entry.humidity!!.toFloat()) }

                    val black = ContextCompat.getColor(this, R.color.temp_mid_blue)
                    val red = ContextCompat.getColor(this, R.color.menu_orange)

                    // The temperature chart holds two series, max in the menu_orange color and min
                    // in temp_mid_blue; every other chart holds one temp_mid_blue series. The
                    // order of adds sets the row order.
                    var dataSet = arrayOf(getLineDataSet(maxTemp, red), getLineDataSet(minTemp, black))
                    forChart.add(Pair("Teplota", LineData(*dataSet)))
                    dataSet = arrayOf(getLineDataSet(precipitation, black))
                    forChart.add(Pair("Zrážky", LineData(*dataSet)))
                    dataSet = arrayOf(getLineDataSet(wind, black))
                    forChart.add(Pair("Vietor", LineData(*dataSet)))
                    dataSet = arrayOf(getLineDataSet(pressure, black))
                    forChart.add(Pair("Tlak", LineData(*dataSet)))
                    dataSet = arrayOf(getLineDataSet(dew, black))
                    forChart.add(Pair("Rosný bod", LineData(*dataSet)))
                    dataSet = arrayOf(getLineDataSet(hum, black))
                    forChart.add(Pair("Vlhkosť", LineData(*dataSet)))

                    // Each emission builds a new adapter and layout manager, replacing the
                    // previous ones.
                    val adapter = GraphAdapter(this, forChart)

                    graph_recycle_view.layoutManager = LinearLayoutManager(this)
                    graph_recycle_view.adapter = adapter
                    adapter.notifyDataSetChanged()
                }
            })

        fab.setOnClickListener {
            finish()
        }
    }

    /**
     * Returns Calendar.DAY_OF_WEEK in the default time zone, from 1 for Sunday to 7 for Saturday.
     */
    private fun getDate(date: Date): Int {
        val rightNow = Calendar.getInstance()
        rightNow.time = date
        return rightNow.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * Creating the data set line
     * data is used from list
     * color for line
     */
    private fun getLineDataSet(data: List<Entry>, color: Int): LineDataSet {
        // The legend label is empty. The area under the line is filled with the line color at
        // alpha 100 of 255, and values print in white at size 16 through GraphValueFormatter.
        val dataSet = LineDataSet(data, "")
        dataSet.axisDependency = YAxis.AxisDependency.LEFT
        dataSet.lineWidth = 3f
        dataSet.color = color
        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSet.setDrawCircles(false)
        dataSet.valueTextSize = 16f
        dataSet.valueTextColor = Color.WHITE
        dataSet.fillColor = color
        dataSet.fillAlpha = 100
        dataSet.setDrawFilled(true)
        dataSet.valueFormatter = GraphValueFormatter()
        return dataSet
    }
}
