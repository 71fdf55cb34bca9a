/*
 * Opens ActMain sections by posting the drawer's click event, then checks three of them: the
 * Slovakia forecast list, the consulting form and the radar web view. open() starts the activity,
 * optionally sets premium, posts the section click and waits until the fragment in mainContent has
 * a view. It returns the activity together with that view. The tall screen qualifier keeps many
 * rows laid out at once, which the forecast test needs because it reads rows through getChildAt by
 * flat position. closeMain ends the activity after each test.
 */
package talravex.jan.imeteo.free.pocasie.view

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.dbentities.SvkForecast
import talravex.jan.imeteo.free.pocasie.testing.openSection
import talravex.jan.imeteo.free.pocasie.testing.waitFor
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain

/**
 * Runs with a plain android Application instead of the manifest's application class, on a screen
 * 1600 dp tall.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1600dp")
class SvkConsultingRadarTest {
    /**
     * Assigned in open(). Every test calls open(), so closeMain always finds it set.
     */
    private lateinit var main: ActivityController<ActMain>

    // a stopped ActMain leaves the EventBus, which outlives the test
    @After
    fun closeMain() {
        main.pause().stop().destroy()
    }

    private fun open(section: Int, premium: Boolean = false): Pair<ActMain, View> {
        // the overview, ActMain's first section, loads its header picture through Picasso
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        main = Robolectric.buildActivity(ActMain::class.java).setup()
        val activity = main.get()
        // setPremium needs the activity as its context, and it runs before the section opens, so
        // the section finds the flag already set.
        if (premium) HelperMethods.setPremium(true, activity)
        // Posts the click event the drawer posts, so navigation goes through ActMain's own
        // handler.
        openSection(section)
        return activity to waitFor("section $section") { activity.supportFragmentManager.findFragmentById(R.id.mainContent)?.view }
    }

    @Test
    fun slovakiaForecastShowsTheDaysInOrderAndExpandsOneAtATime() {
        val (_, view) = open(9)
        // 7 days of forecast.json, then days 7 to 30 of longtermforecast.json
        val list = waitFor("forecast days") {
            // 31 groups means 7 days plus 24 long-term days (7 to 30). Waiting for that count
            // waits for both feeds to load.
            view.findViewById<ExpandableListView>(R.id.forecast_recycler_view).takeIf { it.expandableListAdapter.groupCount == 31 }
        }
        val dates = (0 until 31).map { (list.expandableListAdapter.getGroup(it) as SvkForecast).date }
        // The group dates must already be in ascending order.
        assertEquals(dates.sorted(), dates)
        assertEquals(View.GONE, view.findViewById<View>(R.id.svk_forecast_progressBar2).visibility)

        // today comes first, opened with its detail
        fun row(flat: Int) = list.getChildAt(flat - list.firstVisiblePosition)
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        // Only group 0 starts expanded.
        assertTrue(list.isGroupExpanded(0))
        // Today's date is formatted in the default zone, with day and month in two digits.
        assertEquals(SimpleDateFormat("dd.MM.yyyy").format(Date()), text(row(0), R.id.svk_forecast_date_tv))
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.svk_forecast_today_header).visibility)
        // Because group 0 is expanded, flat position 1 is its first child.
        assertTrue(text(row(1), R.id.svk_forecast_child_description_tv).contains("Najnižšia nočná teplota"))

        // a tap on tomorrow opens it and closes today
        list.performItemClick(row(2), 2, list.getItemIdAtPosition(2))
        // Lets the click's expand and collapse run before the state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.isGroupExpanded(1))
        // Expanding one group must collapse the other.
        assertFalse(list.isGroupExpanded(0))
        // With group 0 collapsed, group 1 sits at flat position 1, so its first child sits at flat
        // position 2.
        val child = row(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)))
        assertTrue(text(child, R.id.svk_forecast_child_wind_tv).endsWith("km/h"))
        val bio = (1..5).map { list.context.getString(listOf(R.string.svk_forecast_bio_1, R.string.svk_forecast_bio_2,
            R.string.svk_forecast_bio_3, R.string.svk_forecast_bio_4, R.string.svk_forecast_bio_5)[it - 1]) }
        // The bio text must be exactly one of the five bio strings.
        assertTrue(text(child, R.id.svk_forecast_child_bio_tv) in bio)
    }

    @Test
    fun consultingRefusesAnEmptyFieldAndSendsTheFilledForm() {
        // The consulting section is opened with premium set.
        val (activity, view) = open(10, premium = true)
        val fields = listOf(R.id.consulting_name_et, R.id.consulting_email_et, R.id.consulting_phone_num_et,
            R.id.consulting_location_et, R.id.consulting_text_or_question_et).map { view.findViewById<MaterialEditText>(it) }
        // Fills the first four fields and leaves the question empty.
        listOf("Ján Novák", "jan@example.sk", "0900123456", "Poprad").forEachIndexed { i, s -> fields[i].setText(s) }
        view.findViewById<Button>(R.id.consulting_send_btn).performClick()
        assertEquals(activity.getString(R.string.consulting_all_fields_most_be_filled), fields[4].error)
        // A refused form must start no activity at all.
        assertNull(shadowOf(activity).nextStartedActivity)

        fields[4].setText("Bude v sobotu v Tatrách snežiť?")
        view.findViewById<Button>(R.id.consulting_send_btn).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The form opens a chooser that wraps the actual send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("consulting@weather-service.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body is passed as the assertion message, so a failure prints it. Every field value
        // must appear somewhere in it.
        assertTrue(body, listOf("Ján Novák", "jan@example.sk", "0900123456", "Poprad", "Bude v sobotu v Tatrách snežiť?").all { it in body })
    }

    @Test
    fun iRadarSectionLoadsTheRadarPageWithScripts() {
        val (_, view) = open(2)
        val web = view.findViewById<WebView>(R.id.iradar_web_view)
        // The shadow records the URL handed to loadUrl.
        assertEquals("https://radar.example/", shadowOf(web).lastLoadedUrl)
        // The radar page needs JavaScript, so the section must turn it on.
        assertTrue(web.settings.javaScriptEnabled)
    }
}
