/*
 * Shows the highest still-active weather warning degree for each county, grouped into eight
 * regional sections of a sectioned RecyclerView, and opens WarningsGraphActivity for a location
 * picked in an autocomplete field. Two LiveData streams feed it. The location list builds the
 * per-region maps and sections. The warnings response raises the map values. Either stream may
 * arrive first, so a warnings response that comes before the maps are seeded is parked in
 * warningsResponse and applied once the location observer has filled them. setWarnings changes the
 * maps in place and then calls notifyDataSetChanged on sectionsAdapter, so sectionsAdapter must
 * exist before any warnings are applied.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import java.util.Calendar
import java.util.Date

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.WarningsResponse
import talravex.jan.imeteo.free.pocasie.view.activities.WarningsGraphActivity
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.WarningsRegionsSection
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.WarningsViewModel

class WarningsFragmentRegions : Fragment() {

    /**
     * Latest location list from the autocomplete observer, handed to the AutocompleteArrayAdapter.
     */
    private var autocompleteLiveData: List<Sheet1>? = null
    private lateinit var keAdapter: WarningsRegionsSection

    /**
     * Created empty in onViewCreated; the location observer adds sections to it later, and
     * setWarnings refreshes it.
     */
    private lateinit var sectionsAdapter: SectionedRecyclerViewAdapter
    private lateinit var autocompleteTv: AutoCompleteTextView
    private lateinit var autocompleteViewModel: AutocompleteViewModel
    /**
     * Warnings held back because they arrived before the region maps were seeded; the location
     * observer applies them after seeding. Only the most recent early emission is kept.
     */
    private var warningsResponse: WarningsResponse? = null
    private lateinit var warningsView: WarningsViewModel

    /**
     * Each map goes from a county name to a warning degree stored as a string, with "0" meaning no
     * active warning. Keys are only added by the location observer, and setWarnings never adds
     * keys, so counties it has not seeded are ignored.
     */
    private var keWarnings = HashMap<String, String>()
    private var poWarnings = HashMap<String, String>()
    private var zaWarnings = HashMap<String, String>()
    private var bbWarnings = HashMap<String, String>()
    private var ttWarnings = HashMap<String, String>()
    private var tnWarnings = HashMap<String, String>()
    private var naWarnings = HashMap<String, String>()
    private var baWarnings = HashMap<String, String>()

    companion object {
        fun newInstance(): WarningsFragmentRegions = WarningsFragmentRegions()
    }

    /**
     * Inflates the layout and wires the clear button and the autocomplete selection; the list
     * itself is set up in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frg_warnings_regions, container, false)
        autocompleteTv = view.findViewById(R.id.warningsFragmentRegions_location_autocomp)

        val deleteTextImgView = view.findViewById<ImageView>(R.id.warningsFragmentRegions_delete_img_view)

        deleteTextImgView.setOnClickListener { autocompleteTv.setText("") }
        // The chosen suggestion is cast to Sheet1, so the adapter's items must be Sheet1 entries;
        // its city and county go to the graph activity as the "city" and "county" extras.
        autocompleteTv.setOnItemClickListener { parent, _, position, _ ->

                val country = (parent.getItemAtPosition(position) as Sheet1).county
                val city = (parent.getItemAtPosition(position) as Sheet1).city

                val intent = Intent(context, WarningsGraphActivity::class.java)
                intent.putExtra("city", city)
                intent.putExtra("county", country)
                context!!.startActivity(intent)

        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts with no sections, so the list shows nothing until location data
        // arrives.
        sectionsAdapter = SectionedRecyclerViewAdapter()

        requireView().findViewById<RecyclerView>(R.id.warningsFragmentRegionsList).layoutManager = LinearLayoutManager(view.context)
        requireView().findViewById<RecyclerView>(R.id.warningsFragmentRegionsList).adapter = sectionsAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the host activity, so the same WarningsViewModel instance is returned to
        // anything in that activity that asks with requireActivity().
        warningsView = ViewModelProviders.of(requireActivity()).get(WarningsViewModel::class.java)
        warningsView.allWarningsResponse.observe(this, Observer { warnings ->
            // Apply warnings only once the region maps are filled, otherwise keep them for later
            if (keWarnings.isEmpty() || ttWarnings.isEmpty() || baWarnings.isEmpty()) {
                warningsResponse = warnings
            } else {
                setWarnings(warnings!!)
            }

        })

        // Scoped to this fragment, unlike the warnings view model above.
        autocompleteViewModel = ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)
        autocompleteViewModel.allAutocompleteData.observe(viewLifecycleOwner, Observer { autocompleteList ->
            if (autocompleteList != null) {
                autocompleteLiveData = autocompleteList
                // When the fragment has no activity, the let yields null and the field gets no
                // adapter.
                autocompleteTv.setAdapter(activity?.let { AutocompleteArrayAdapter(it, autocompleteLiveData, false) })

                // One list per region, in the same order the sections are added further down.
                val secondAutocomleteList: ArrayList<Sheet1> = arrayListOf()
                val thirdAutocomleteList: ArrayList<Sheet1> = arrayListOf()
                val fourthAutocomleteList: ArrayList<Sheet1> = arrayListOf()
                val fifthAutocomleteList: ArrayList<Sheet1> = arrayListOf()
                val sixthAutocomleteList: ArrayList<Sheet1> = arrayListOf()
                val seventhAutocomleteList: ArrayList<Sheet1> = arrayListOf()
                val eigthAutocomleteList: ArrayList<Sheet1> = arrayListOf()
                val ninthAutocomleteList: ArrayList<Sheet1> = arrayListOf()

                // Keeps only entries whose county equals their city, one entry per county seat. A
                // row with city "X" and county "X" is kept; a village in county "X" is dropped.
                autocompleteList.filterTo(secondAutocomleteList) { it.region == "Košický kraj" && it.county == it.city}
                // Košice-okolie is added by hand because no city shares its name, so the equality
                // filter above never keeps it. The first entry with that county is used whatever
                // its city, and the list must contain one for the !! to succeed.
                secondAutocomleteList.add(autocompleteList.find { it.county == "Košice-okolie" }!!)
                autocompleteList.filterTo(thirdAutocomleteList) {it.region == "Prešovský kraj" && it.county == it.city}
                autocompleteList.filterTo(fourthAutocomleteList) {it.region == "Žilinský kraj" && it.county == it.city}
                autocompleteList.filterTo(fifthAutocomleteList) {it.region == "Banskobystrický kraj" && it.county == it.city}
                autocompleteList.filterTo(sixthAutocomleteList) {it.region == "Trenčiansky kraj" && it.county == it.city}
                autocompleteList.filterTo(seventhAutocomleteList) {it.region == "Trnavský kraj" && it.county == it.city}
                autocompleteList.filterTo(eigthAutocomleteList) {it.region == "Nitriansky kraj" && it.county == it.city}
                autocompleteList.filterTo(ninthAutocomleteList) {it.region == "Bratislavský kraj" && it.county == it.city}

                // Seeds every county with "0". This must run before setWarnings, which only
                // updates keys that already exist. Entries with the same county collapse into one
                // key.
                secondAutocomleteList.forEach { keWarnings[it.county!!] = "0" }
                thirdAutocomleteList.forEach { poWarnings[it.county!!] = "0" }
                fourthAutocomleteList.forEach { zaWarnings[it.county!!] = "0" }
                fifthAutocomleteList.forEach { bbWarnings[it.county!!] = "0" }
                sixthAutocomleteList.forEach { ttWarnings[it.county!!] = "0" }
                seventhAutocomleteList.forEach { tnWarnings[it.county!!] = "0" }
                eigthAutocomleteList.forEach { naWarnings[it.county!!] = "0" }
                ninthAutocomleteList.forEach { baWarnings[it.county!!] = "0" }

                // Now that the keys exist, any warnings that arrived early can be applied.
                if(warningsResponse != null) {
                    setWarnings(warningsResponse!!)
                }
                // The sections are built after setWarnings has run, so they receive maps that
                // already hold any early warning degrees.
                keAdapter = WarningsRegionsSection(secondAutocomleteList, context!!, "Košický kraj", keWarnings)
                val poAdapter = WarningsRegionsSection(thirdAutocomleteList, context!!, "Prešovský kraj", poWarnings)
                val zaAdapter = WarningsRegionsSection(fourthAutocomleteList, context!!, "Žilinský kraj", zaWarnings)
                val bbAdapter = WarningsRegionsSection(fifthAutocomleteList, context!!, "Banskobystrický kraj", bbWarnings)
                val ttAdapter = WarningsRegionsSection(sixthAutocomleteList, context!!, "Trenčiansky kraj", ttWarnings)
                val tnAdapter = WarningsRegionsSection(seventhAutocomleteList, context!!, "Trnavský kraj", tnWarnings)
                val naAdapter = WarningsRegionsSection(eigthAutocomleteList, context!!, "Nitriansky kraj", naWarnings)
                val baAdapter = WarningsRegionsSection(ninthAutocomleteList, context!!, "Bratislavský kraj", baWarnings)

                // The order of addSection calls fixes the order of the regions on screen.
                sectionsAdapter.addSection(keAdapter)
                sectionsAdapter.addSection(poAdapter)
                sectionsAdapter.addSection(zaAdapter)
                sectionsAdapter.addSection(bbAdapter)
                sectionsAdapter.addSection(ttAdapter)
                sectionsAdapter.addSection(tnAdapter)
                sectionsAdapter.addSection(naAdapter)
                sectionsAdapter.addSection(baAdapter)

                sectionsAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * For each area of each warning, looks for the area name among the county keys and raises that
     * county's degree when the warning has not yet ended. A county at "1" hit by an active degree
     * "2" warning becomes "2", and a later active degree "1" warning leaves it at "2". An expired
     * warning changes nothing.
     */
    private fun setWarnings(warningsList: WarningsResponse) {
        // When meteowarning is empty, the maps are left unchanged and no refresh is sent.
        if(warningsList != null && warningsList.meteowarning.isNotEmpty()) {
            warningsList.meteowarning.forEach { warning ->

                warning.areas.area.forEach {
                    // The end attribute is treated as epoch seconds and multiplied by 1000 to
                    // compare with the millisecond clock; a non-numeric string makes toLong throw.
                    val endTime: Long = warning.attributes.end.toLong() * 1000
                    // The current time is read again for every area, so all the warnings in one
                    // pass are checked against almost the same moment.
                    val calendar = Calendar.getInstance()
                    calendar.time = Date()

                    // Keep the highest degree of a still active warning for each county
                    if (keWarnings.containsKey(it.name) && endTime > calendar.time.time && keWarnings[it.name]!!.toInt() < warning.degree.toInt()) {
                        keWarnings[it.name] = warning.degree
                    } else if (poWarnings.containsKey(it.name) && endTime > calendar.time.time && poWarnings[it.name]!!.toInt() < warning.degree.toInt()) {
                        poWarnings[it.name] = warning.degree
                    } else if (zaWarnings.containsKey(it.name) && endTime > calendar.time.time && zaWarnings[it.name]!!.toInt() < warning.degree.toInt()) {
                        zaWarnings[it.name] = warning.degree
                    } else if (bbWarnings.containsKey(it.name) && endTime > calendar.time.time && bbWarnings[it.name]!!.toInt() < warning.degree.toInt()) {
                        bbWarnings[it.name] = warning.degree
                    } else if (ttWarnings.containsKey(it.name) && endTime > calendar.time.time && ttWarnings[it.name]!!.toInt() < warning.degree.toInt()) {
                        ttWarnings[it.name] = warning.degree
                    } else if (tnWarnings.containsKey(it.name) && endTime > calendar.time.time && tnWarnings[it.name]!!.toInt() < warning.degree.toInt()) {
                        tnWarnings[it.name] = warning.degree
                    } else if (naWarnings.containsKey(it.name) && endTime > calendar.time.time && naWarnings[it.name]!!.toInt() < warning.degree.toInt()) {
                        naWarnings[it.name] = warning.degree
                    } else if (baWarnings.containsKey(it.name) && endTime > calendar.time.time && baWarnings[it.name]!!.toInt() < warning.degree.toInt()) {
                        baWarnings[it.name] = warning.degree
                    }
                }
            }

            // Sends one refresh after every area of every warning has been processed, not one per
            // change.
            sectionsAdapter.notifyDataSetChanged()
        }
    }
}
