/*
 * Opens GraphActivity for one city passed as a Sheet1 under the "city" extra. It then reads the
 * line charts the activity builds from the forecast it fetches through Retrofit, which the config
 * shadows and instruments. Each chart row is found by its title text and reduced to its LineChart
 * data. The test checks the chart order, the number of data sets per chart, and that every set has
 * one point per day. It also checks that the temperature maxima never fall below the minima.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.testing.ShadowRetrofitPlatform
import talravex.jan.imeteo.free.pocasie.testing.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
class GraphActivityTest {

    @Test
    fun chartsShowOneDataSetPerValueOfTheDayForecasts() {
        val city = Sheet1("598682", "Košice", "okres Košice", "kraj", "48.7164", "21.2611", "208", 0L)
        val intent = Intent(RuntimeEnvironment.getApplication(), GraphActivity::class.java).putExtra("city", city)
        val graphs = Robolectric.buildActivity(GraphActivity::class.java, intent).setup().get()
        val list = graphs.findViewById<RecyclerView>(R.id.graph_recycle_view)
        // The adapter is set only once the forecast has arrived on another thread, so the test
        // polls for it.
        waitUntil("the charts") { list.adapter != null }
        // A fixed 1080 by 20,000 pixel layout gives room for all six chart rows, so each is an
        // attached child that can be read at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20_000)

        val charts = (0 until list.childCount).map { list.getChildAt(it) }
            .associate { it.findViewById<TextView>(R.id.title).text.toString() to it.findViewById<LineChart>(R.id.warnings_chart).data }
        assertEquals(listOf("Teplota", "Zrážky", "Vietor", "Tlak", "Rosný bod", "Vlhkosť"), charts.keys.toList())
        // the temperature chart has the maxima and the minima, the others one line each, a point per day
        assertEquals(listOf(2, 1, 1, 1, 1, 1), charts.values.map { it.dataSets.size })
        // The pressure chart has a single data set, so its point count serves as the number of
        // days every other set must match.
        val days = charts.getValue("Tlak").dataSets[0].entryCount
        assertTrue(days >= 5)
        charts.values.flatMap { it.dataSets }.forEach { assertEquals(days, it.entryCount) }
        val temperature = charts.getValue("Teplota").dataSets
        // Index 0 holds the maxima and index 1 the minima; for each day the first is at least the
        // second.
        assertTrue((0 until days).all { temperature[0].entries[it].y >= temperature[1].entries[it].y })
    }
}
