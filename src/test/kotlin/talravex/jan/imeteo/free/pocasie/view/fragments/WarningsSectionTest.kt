/*
 * Drives ActMain's warnings section and WarningsGraphActivity under Robolectric, with Retrofit's
 * platform shadowed, and checks what the warnings data turns into on screen. It covers district
 * row colours and the click through to the timeline, the map picked for tomorrow, the filter
 * dialog's list when a new response arrives, and the bars on each day's timeline. Each ActMain
 * test builds the activity, keeps its controller in main for closeMain, opens the section, and
 * waits for WarningsViewModel's allWarningsResponse or a bound row before asserting.
 * PicassoProvider is set up before every test.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.BarChart
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.WarningsResponse
import talravex.jan.imeteo.free.pocasie.testing.ShadowRetrofitPlatform
import talravex.jan.imeteo.free.pocasie.testing.openSection
import talravex.jan.imeteo.free.pocasie.testing.storePlaces
import talravex.jan.imeteo.free.pocasie.testing.waitUntil
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.view.activities.WarningsGraphActivity
import talravex.jan.imeteo.free.pocasie.viewmodel.WarningsViewModel

/**
 * The stand-in's wind warning (degree 1) is always on for Poprad, Liptovský Mikuláš and Brezno, from 6 to 24
 * hours after the current hour; Bardejov is never warned.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
class WarningsSectionTest {
    /**
     * The Robolectric application, used for colours and for building the timeline's intent.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Null until a test builds ActMain. districtTimelineMarksTheWarnedHours never sets it, so
     * closeMain then does nothing.
     */
    private var main: ActivityController<ActMain>? = null

    // a stopped ActMain leaves the EventBus, which outlives the test
    @After
    fun closeMain() {
        main?.pause()?.stop()?.destroy()
    }

    @Before
    fun picasso() {
        // Runs before every test, ahead of any activity being built, so PicassoProvider is
        // registered by the time the screens load images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @Test
    fun regionsShowTheActiveWarningOnItsDistrict() {
        // the districts of the bundled place list, as the splash screen stores it
        storePlaces { it.county == it.city || it.county == "Košice-okolie" }

        // setup() takes the activity through create, start, resume and visible. The controller is
        // kept in main so closeMain can tear it down.
        val activity = Robolectric.buildActivity(ActMain::class.java).setup().also { main = it }.get()
        openSection(6)
        val warnings = activity.supportFragmentManager.findFragmentById(R.id.mainContent) as WarningsFragment
        // The section's fragment sits in R.id.mainContent. single() fails the test unless exactly
        // one WarningsFragmentRegions is among its child fragments.
        val regions = warnings.childFragmentManager.fragments.filterIsInstance<WarningsFragmentRegions>().single()
        val list = regions.requireView().findViewById<RecyclerView>(R.id.warningsFragmentRegionsList)

        // A warned district's row must take this colour, while Bardejov, which is never warned,
        // must stay green.
        val warned = app.getColor(R.color.wind_state_4_5__6)
        // rows binds every row afresh on each poll, so the check always sees the adapter's latest
        // data.
        waitUntil("the warned district", 10_000) { rows(list)["Brezno"]?.second == warned }
        assertEquals(app.getColor(R.color.green), rows(list)["Bardejov"]!!.second)

        // Clicking the row's item view must start WarningsGraphActivity with the district as the
        // county extra. nextStartedActivity reads the intent Robolectric recorded.
        rows(list)["Brezno"]!!.first.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WarningsGraphActivity::class.java.name, intent.component!!.className)
        assertEquals("Brezno", intent.getStringExtra("county"))
    }

    @Test
    fun overviewMapOfADayWithAWarningIsTheMapOfItsType() {
        // a Picasso that notes each image it is asked for, in place of the shared one until the test ends
        val requested = mutableListOf<String>()
        // Picasso keeps its instance in the private static field singleton. Reflection swaps in a
        // Picasso whose request transformer records each URI and returns the request unchanged,
        // and finally restores the old one even if an assertion fails.
        val singleton = Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }
        val shared = singleton.get(null)
        singleton.set(null, Picasso.Builder(app).requestTransformer { requested += "${it.uri}"; it }.build())
        try {
            storePlaces { it.county == it.city || it.county == "Košice-okolie" }
            val activity = Robolectric.buildActivity(ActMain::class.java).setup().also { main = it }.get()
            openSection(6)
            waitUntil("the warnings", 10_000) { ViewModelProvider(activity).get(WarningsViewModel::class.java).allWarningsResponse.value != null }

            // the wind warning is always on tomorrow, so tomorrow's map is that of a type of the filter list
            activity.findViewById<Button>(R.id.warningsFragment_button_tommorow).performClick()
            // The map type is the path segment after /slovakia/ in the last requested URI. For
            // example, .../slovakia/3/... gives "3", which passes the 1..11 check, while a
            // non-numeric segment makes toInt throw.
            val filter = Regex("/slovakia/([^/]+)/").find(requested.last())!!.groupValues[1]
            assertTrue(filter, filter.toInt() in 1..11)
        } finally {
            singleton.set(null, shared)
        }
    }

    @Test
    fun openFilterListKeepsItsTypesWhenNewWarningsArrive() {
        storePlaces { it.county == it.city || it.county == "Košice-okolie" }
        val activity = Robolectric.buildActivity(ActMain::class.java).setup().also { main = it }.get()
        openSection(6)
        val warnings = ViewModelProvider(activity).get(WarningsViewModel::class.java).allWarningsResponse
        waitUntil("the warnings", 10_000) { warnings.value != null }

        // tomorrow's filter lists the day's warning types; a refresh without warnings comes while it is open
        activity.findViewById<Button>(R.id.warningsFragment_button_tommorow).performClick()
        activity.findViewById<ImageButton>(R.id.wargningsFragment_button_filter).performClick()
        // The filter button opens an AlertDialog, and ShadowDialog returns the one shown most
        // recently.
        val filter = ShadowDialog.getLatestDialog() as AlertDialog
        val types = (0 until filter.listView.adapter.count).map { filter.listView.adapter.getItem(it) }
        assertTrue(types.isNotEmpty())
        // An empty WarningsResponse set directly on the LiveData acts as a refresh with no
        // warnings. The open dialog's items must stay as they were.
        warnings.value = WarningsResponse()
        assertEquals(types, (0 until filter.listView.adapter.count).map { filter.listView.adapter.getItem(it) })
    }

    // name -> (row, background colour) of every district row the sections bind
    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).mapNotNull { position ->
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each position gets a fresh holder of its view type, bound directly, so rows off screen
        // are read too. Positions without the name TextView are dropped by mapNotNull, and a
        // repeated name keeps only the last row through toMap.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView.findViewById<TextView>(R.id.regio_weather_city_item_name)?.let {
            // Throws ClassCastException if a row's background is not a ColorDrawable.
            it.text.toString() to (holder.itemView to (holder.itemView.background as ColorDrawable).color)
        }
    }.toMap()

    @Test
    fun districtTimelineMarksTheWarnedHours() {
        // Opens the timeline directly for Brezno with both extras, so ActMain is never built here.
        val intent = Intent(app, WarningsGraphActivity::class.java).putExtra("city", "Brezno").putExtra("county", "Brezno")
        val activity = Robolectric.buildActivity(WarningsGraphActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(activity).get(WarningsViewModel::class.java)
        viewModel.getAllWarningsResponse_2()
        val pager = activity.findViewById<ViewPager>(R.id.warnings_pager_viewpager)
        waitUntil("the warnings", 10_000) { viewModel.allWarningsResponse.value != null }
        // single() requires exactly one warning whose areas include Brezno. Its start and end,
        // read as epoch seconds, bound the hours checked below.
        val wind = viewModel.allWarningsResponse.value!!.meteowarning.single { w -> w.areas.area.any { it.name == "Brezno" } }
        val start = wind.attributes.start.toLong()
        val end = wind.attributes.end.toLong()

        var warnedHours = 0
        for (day in 0..2) {
            pager.currentItem = day
            // Idling the main looper after the page switch lets the page's fragment build its
            // chart before instantiateItem is asked for that position.
            shadowOf(Looper.getMainLooper()).idle()
            val page = pager.adapter!!.instantiateItem(pager, day) as WarningsGraphFragment
            // set() leaves the milliseconds, but dividing by 1000 drops them, so this is local
            // midnight of the page's day to the second.
            val midnight = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); add(Calendar.DATE, day)
            }.timeInMillis / 1000
            // Hour h counts when midnight + h·3600 falls in start..end, inclusive. For example, a
            // span from 10:00 to 14:00 that day maps hours 10 through 14 to 1f.
            val expected = (0..23).filter { midnight + it * 3600 in start..end }.associateWith { 1f }
            val bars = page.requireView().findViewById<BarChart>(R.id.warnings_chart).data.dataSets
                .flatMap { it.entries }.filter { it.y > 0 }.associate { it.x.toInt() to it.y }
            assertEquals("day $day", expected, bars)
            warnedHours += bars.size
        }
        // Stops the test passing on three empty days when no warned hour falls in them.
        assertTrue(warnedHours > 0)
    }
}
