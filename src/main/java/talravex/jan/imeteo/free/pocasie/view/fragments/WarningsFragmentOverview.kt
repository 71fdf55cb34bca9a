/*
 * Shows Slovak weather-warning maps for today, tomorrow or the day after, with a filter by warning
 * type. Each emission of the shared view model's warnings response is split into three per-day
 * lists of active warning types, and the header background is set from today's most severe
 * warning. The day buttons and the filter dialog both set dayOffset and actualSelectedWarning,
 * then call calculateDateAndCallImageDownload and setupBackground.
 * calculateDateAndCallImageDownload builds the date label and loads the map image for that day and
 * filter.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.viewmodel.WarningsViewModel

class WarningsFragmentOverview : Fragment(),View.OnClickListener {
   companion object {
       fun newInstance(): WarningsFragmentOverview {
           return WarningsFragmentOverview()
       }
   }
    private lateinit var buttonsStrings : List<Button>
    private var darkMode = false;
    private lateinit var viewModel: WarningsViewModel
    private val date = Date()
    private var formatter = SimpleDateFormat("yyyy-MM-dd")
    private var answer: String = formatter.format(date)
    /**
     * The position of a type in this list is its path segment in the image URL, and position 0
     * means all warnings.
     */
    private val warningList = listOf("Všetky výstrahy","Búrka","Dážď","Hmla","Poľadovica","Prízemný mráz","Sneženie","Vysoké teploty","Nízke teploty","Vietor","Záveje","Povodeň")
    /**
     * The filter that is currently applied; it is the type the shown map is filtered by and the
     * item checked when the dialog opens.
     */
    private var actualSelectedWarning : String = "Všetky výstrahy"
    /**
     * Set by each emission to the type of today's highest-degree warning; it is used only for the
     * background.
     */
    private var defaultSelectedWarning : String = ""
    /**
     * Always 0, 1 or 2, set by the day buttons, and it picks both the per-day list and the
     * calendar shift.
     */
    private var dayOffset = 0
    /**
     * The three lists hold distinct warning types per day, in order of first appearance in the
     * response, and each emission rebuilds them.
     */
    private val todayActiveWarnings = ArrayList<String>()
    private val tomorrowActiveWarnings = ArrayList<String>()
    private val afterTomorrowActiveWarnings = ArrayList<String>()
    private var alertDialog : AlertDialog? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        darkMode = HelperMethods.isDarkTheme(activity!!)
        return inflater.inflate(R.layout.frg_warnings_overview, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        darkMode = HelperMethods.isDarkTheme(activity!!)
        // The view model is scoped to the activity, so other fragments of the same activity get
        // this same instance and its data.
        viewModel = ViewModelProviders.of(activity!!).get(WarningsViewModel::class.java)
        viewModel.getAllWarningsResponse_2()
        // The callback runs on each emission while the fragment is at least started. It recomputes
        // everything from scratch, so repeated emissions do not stack up entries.
        viewModel.allWarningsResponse.observe(this, Observer { it ->
            defaultSelectedWarning = "Všetky výstrahy"
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            // Truncating to local midnight makes the three windows line up with calendar days
            // rather than with the current time.
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            var actualDegree = 0
            val date = calendar.time
            // Day boundaries in epoch seconds for today, tomorrow and the day after
            val todayStartTimestamp = date.time / 1000
            // 86399 is one day in seconds minus one, so each window is inclusive on both ends and
            // the next one starts one second later.
            val todayEndTimestamp = todayStartTimestamp + 86399
            val tomorrowStartTimestamp = todayEndTimestamp + 1
            val tomorrowEndTimestamp = tomorrowStartTimestamp + 86399
            val afterTomorrowStartTimestamp = tomorrowEndTimestamp + 1
            val afterTomorrowEndTimestamp = afterTomorrowStartTimestamp + 86399
            todayActiveWarnings.clear()
            tomorrowActiveWarnings.clear()
            afterTomorrowActiveWarnings.clear()
            // A null response or a null warning list skips the loop, which leaves the lists empty
            // and the background on "Všetky výstrahy".
            it?.meteowarning?.forEach { meteoWarning ->
                if ((todayStartTimestamp <= meteoWarning.attributes.end.toLong() && todayEndTimestamp >= meteoWarning.attributes.start.toLong())&&(meteoWarning.degree.toInt() > actualDegree)) {
                    actualDegree = meteoWarning.degree.toInt()
                    defaultSelectedWarning = meteoWarning.type
                }
                    if ((todayStartTimestamp <= meteoWarning.attributes.end.toLong() && todayEndTimestamp >= meteoWarning.attributes.start.toLong()) && !todayActiveWarnings.contains(meteoWarning.type) ) {
                        todayActiveWarnings.add(meteoWarning.type)
                }
                    if ((tomorrowStartTimestamp <= meteoWarning.attributes.end.toLong() && tomorrowEndTimestamp >= meteoWarning.attributes.start.toLong()) && !tomorrowActiveWarnings.contains(meteoWarning.type)){
                    tomorrowActiveWarnings.add(meteoWarning.type)
                }
                    if ((afterTomorrowStartTimestamp <= meteoWarning.attributes.end.toLong() && afterTomorrowEndTimestamp >= meteoWarning.attributes.start.toLong()) && !afterTomorrowActiveWarnings.contains(meteoWarning.type)) {
                    afterTomorrowActiveWarnings.add(meteoWarning.type)
                }
            }
            setupBackground(defaultSelectedWarning)
        })
    }
    /**
     * The day buttons share this fragment's onClick, and their order in buttonsStrings is the
     * order the highlighting loop walks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.warningsFragment_button_today).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.warningsFragment_button_tommorow).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.warningsFragment_button_aftertommorow).setOnClickListener(this)
        buttonsStrings = listOf(requireView().findViewById(R.id.warningsFragment_button_today),requireView().findViewById(R.id.warningsFragment_button_tommorow),requireView().findViewById(
            R.id.warningsFragment_button_aftertommorow))
        // The view is created before onActivityCreated, so at this click the lists may still be
        // empty and today then starts on "Všetky výstrahy".
        requireView().findViewById<Button>(R.id.warningsFragment_button_today).callOnClick()
        requireView().findViewById<ImageButton>(R.id.wargningsFragment_button_filter).setOnClickListener {
            setupDialogForFilter()
        }
    }
    private fun setupDialogForFilter () {
        var itemsList = ArrayList<String>()
        // The dialog lists a copy of the day's list, so a new emission while it is open, which
        // clears and refills the day's list, leaves the shown items as they were.
        when (dayOffset) {
            0 -> {
                itemsList = ArrayList(todayActiveWarnings)
            }
            1 -> {
                itemsList = ArrayList(tomorrowActiveWarnings)
            }
            2 -> {
                itemsList = ArrayList(afterTomorrowActiveWarnings)
            }
        }
        var alertDialogBuilder = AlertDialog.Builder(requireContext())
        if (darkMode) {
            alertDialogBuilder = AlertDialog.Builder(requireContext(),R.style.AlertDialogDark)
        }
        // The builder's adapter is replaced below once the dialog is created; the dialog is built
        // here only for its title and buttons.
        alertDialogBuilder.setAdapter(ArrayAdapter(requireContext(), R.layout.warnings_filter_item, itemsList),null)
            .setTitle(getString(R.string.warningsFragment_actual_active_warnings))
            .setPositiveButton("Filtrovať"
            ) { dialog, _ ->
                val alert = dialog as AlertDialog
                Log.i("mapURL", alert.listView.checkedItemPosition.toString())
                // checkedItemPosition is -1 when no row was ticked, and that case falls back to
                // showing all warnings.
                if (alert.listView.checkedItemPosition != -1) {
                    actualSelectedWarning =  alert.listView.adapter.getItem(alert.listView.checkedItemPosition) as String
                }
                else {
                    actualSelectedWarning = "Všetky výstrahy"
                }
                calculateDateAndCallImageDownload()
                setupBackground(actualSelectedWarning)
                dialog.dismiss()
            }.setNeutralButton("Zrušiť zmeny"
            ) { dialog, _ ->
                actualSelectedWarning = "Všetky výstrahy"
                calculateDateAndCallImageDownload()
                setupBackground(actualSelectedWarning)
                dialog.dismiss()
            }
        alertDialog = alertDialogBuilder.create()
        // A single-choice adapter over the same items lets rows be ticked, and the positive button
        // reads checkedItemPosition from it.
        alertDialog?.listView?.apply {
            adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.select_dialog_singlechoice, itemsList
            )
            choiceMode = ListView.CHOICE_MODE_SINGLE
            onItemClickListener = AdapterView.OnItemClickListener { _, view, _, _ ->
                view as CheckedTextView
            }
            divider = null
            dividerHeight = -1
        }
        // The check is set after show, when the list is attached; a filter that is not among the
        // day's items gives index -1.
        alertDialog?.setOnShowListener {
            (it as AlertDialog).listView.setItemChecked(itemsList.indexOf(actualSelectedWarning), true)
        }
        try {
            alertDialog?.show()
        }
        catch (exception : Exception) {
            return
        }
    }
    /**
     * Only warningsFilter "0" maps to the "all" folder. Any other value is used as the folder name
     * as given, for example "3" for "Hmla". The timestamp is sent as a query parameter, so each
     * day gets its own URL.
     */
    private fun getWarningImage (postfix : String, timestamp : Long, warningsFilter : String) {
        if (warningsFilter == "0") {
            Picasso.get().load("https://www.warning-maps.example/images/meteowarning/slovakia/all/$postfix.png?time=$timestamp").into(requireView().findViewById<ImageView>(R.id.warningsFragment_imageView_warningsImage))
        }
        else {
            Picasso.get().load("https://www.warning-maps.example/images/meteowarning/slovakia/$warningsFilter/$postfix.png?time=$timestamp").into(requireView().findViewById<ImageView>(R.id.warningsFragment_imageView_warningsImage))
        }
    }
    /**
     * The drawable comes from HelperMethods for the given type name, which can be a server type or
     * a name from warningList.
     */
    private fun setupBackground (selectedBackground : String) {
        requireView().findViewById<ImageView>(R.id.warningsFragment_imageView_background).setImageResource(
            HelperMethods.getWarningBackground(selectedBackground))
    }
    private fun calculateDateAndCallImageDownload () {
        val date = Date()
        val inputFormatter = simpleDateFormatter("yyyy-MM-dd")
        // Formatting and then parsing the date as yyyy-MM-dd drops the time of day, so the
        // calendar starts at local midnight.
        val datee = inputFormatter.format(date)
        val calendar = Calendar.getInstance()
        calendar.time = inputFormatter.parse(datee)
        // dayOffset is 0, 1 or 2 and shifts the shown date and image to today, tomorrow or the
        // day after.
        calendar.add(Calendar.DAY_OF_YEAR,dayOffset)
        val ourMilliseconds = calendar.timeInMillis
        val shownDate = Date(ourMilliseconds)
        // The label is the weekday name and the day as dd.MM.yyyy, both in the device locale; a
        // Monday afternoon with dayOffset 1 shows Tuesday's name and date.
        val shorterDay = simpleDateFormatter("EEEE")
        val sorterMonth = simpleDateFormatter("dd.MM.yyyy")
        requireView().findViewById<TextView>(R.id.warningsFragment_textview_showdate).text = "${shorterDay.format(shownDate)} ${sorterMonth.format(shownDate)}"
        val chosenDay = inputFormatter.format(shownDate)
        // A type that is not in warningList makes indexOf return -1, which is passed on as "-1".
        getWarningImage(chosenDay,shownDate.time,warningList.indexOf(actualSelectedWarning).toString())
    }
    private fun simpleDateFormatter(pattern : String) : SimpleDateFormat {
        return SimpleDateFormat(
            pattern, Locale.getDefault()
        )
    }
    /**
     * The button passed in, compared by reference, gets the highlight colours for the current
     * theme, and every other button gets the normal ones.
     */
    private fun setupotherButtonsForDefault(v : View) {
        buttonsStrings.forEach {
            if (darkMode) {
                if (it != v) {
                    it.backgroundTintList = resources.getColorStateList(R.color.dark_theme_item_background)
                    it.setTextColor(resources.getColor(R.color.dark_theme_orange_bottom)) }
                else {
                    it.backgroundTintList = resources.getColorStateList(R.color.dark_theme_orange_bottom)
                    it.setTextColor(resources.getColor(R.color.dark_theme_title)) }
            }
            else {
                if (it != v) {
                    it.backgroundTintList = resources.getColorStateList(R.color.white)
                    it.setTextColor(resources.getColor(R.color.colorPrimaryDark)) }
                else { it.backgroundTintList = resources.getColorStateList(R.color.blue_selector)
                    it.setTextColor(resources.getColor(R.color.white)) }
            }
        }
    }
    /**
     * Each day branch makes the same four steps with its own offset and list: highlight its
     * button, preselect that day's first active type, or "Všetky výstrahy" when the list is empty,
     * then reload the map and the background. A null view or an unknown id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.warningsFragment_button_today -> {
                dayOffset = 0
                setupotherButtonsForDefault(requireView().findViewById(R.id.warningsFragment_button_today))
                if (todayActiveWarnings.isNotEmpty() ) {
                    actualSelectedWarning = todayActiveWarnings.first()
                }
                else {
                    actualSelectedWarning = "Všetky výstrahy"
                }
                calculateDateAndCallImageDownload()
                setupBackground(actualSelectedWarning)
            }
            R.id.warningsFragment_button_tommorow -> {
                dayOffset = 1
                setupotherButtonsForDefault(requireView().findViewById(R.id.warningsFragment_button_tommorow))
                if (tomorrowActiveWarnings.isNotEmpty()) {
                    actualSelectedWarning = tomorrowActiveWarnings.first()
                }
                else {
                    actualSelectedWarning = "Všetky výstrahy"
                }
                calculateDateAndCallImageDownload()
                setupBackground(actualSelectedWarning)
            }
            R.id.warningsFragment_button_aftertommorow -> {
                dayOffset = 2
                setupotherButtonsForDefault(requireView().findViewById(R.id.warningsFragment_button_aftertommorow))
                if (afterTomorrowActiveWarnings.isNotEmpty()) {
                    actualSelectedWarning = afterTomorrowActiveWarnings.first()
                }
                else {
                    actualSelectedWarning = "Všetky výstrahy"
                }
                calculateDateAndCallImageDownload()
                setupBackground(actualSelectedWarning)
            }
        }
    }
}
