/*
 * Shows a multi-day forecast as an expandable list where at most one day is open. In
 * `onViewCreated`, the adapter is created over empty data and two listeners are attached. Clicking
 * a group only expands it, and expanding one group collapses the one stored in `previousGroup`. In
 * `onActivityCreated`, the view model starts its download and is observed. Each non-empty result
 * is sorted, turned into a map of child rows keyed by date, and pushed to the adapter. On the
 * first such result, the first day is expanded and the progress bar is hidden.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ProgressBar

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.dbentities.SvkForecast
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.holders.SvkForecastChild
import talravex.jan.imeteo.free.pocasie.view.adapters.SvkForecastExpAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.ForecastForSvkViewModel

class ForecastForSvkFragment : AbsNavDrawCloserFragment() {

    private var forecastDataList: List<SvkForecast> = ArrayList()
    /**
     * Keyed by the forecast's date string, so two forecasts with the same date keep only the later
     * one's child.
     */
    private var childHashMap: HashMap<String, SvkForecastChild> = HashMap()

    private lateinit var forecastAdapter: SvkForecastExpAdapter

    private var previousSelec = 0
    /**
     * -1 means no group has been expanded yet.
     */
    private var previousGroup = -1
    private lateinit var viewModel: ForecastForSvkViewModel
    /**
     * Cleared once the first group has been auto-expanded, so later data updates keep the user's
     * choice.
     */
    private var firstInit = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_forecast_for_svk, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        forecastAdapter = SvkForecastExpAdapter(view.context, forecastDataList, childHashMap)

        // Keep only one group expanded at a time
        requireView().findViewById<ExpandableListView>(R.id.forecast_recycler_view).setOnGroupExpandListener { groupPosition ->
            if (groupPosition != previousGroup) {
                requireView().findViewById<ExpandableListView>(R.id.forecast_recycler_view).collapseGroup(previousGroup)
            }
            previousGroup = groupPosition
        }

        // Returning true consumes the click, so the list's default toggle never runs. Tapping the
        // open group does nothing, and groups close only when another one opens.
        requireView().findViewById<ExpandableListView>(R.id.forecast_recycler_view).setOnGroupClickListener { parent, v, groupPosition, id ->
            if (groupPosition != previousGroup) {
                previousSelec = groupPosition
                requireView().findViewById<ExpandableListView>(R.id.forecast_recycler_view).expandGroup(groupPosition)
            }
            true
        }

        requireView().findViewById<ExpandableListView>(R.id.forecast_recycler_view).setAdapter(forecastAdapter)


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to this fragment. The download is started before observing, and
        // `LiveData` still delivers the latest value to the new observer.
        viewModel = ViewModelProviders.of(this).get(ForecastForSvkViewModel::class.java)
        viewModel.downloadData()

        viewModel.forecastData.observe(this, Observer<List<SvkForecast>> { forecastList: List<SvkForecast>? ->
            if (forecastList != null && forecastList.isNotEmpty()) {
                // The list is sorted by `date`. If `date` is a string, like the map keys, the
                // order is text order, which matches date order only for a fixed, zero-padded
                // format.
                forecastDataList = forecastList.sortedBy { it.date }

                childHashMap.clear()

                for (forecast in forecastDataList) {
                    // Detail text is filled in only when both bio and description are non-empty.
                    // Otherwise the day gets a child of three empty strings, so every group still
                    // has an entry in the map.
                    if (forecast.bio != "" && forecast.description != "") {
                        childHashMap.put(forecast.date, SvkForecastChild(forecast.bio, forecast.wind, forecast.description))
                        continue
                    } else {
                        childHashMap.put(forecast.date, SvkForecastChild("", "", ""))
                    }
                }


                // The adapter gets the new list and map. The map is the same object the adapter
                // got at creation, cleared and refilled.
                forecastAdapter.setData(forecastDataList, childHashMap)

                if (firstInit) {
                    if (forecastDataList.isNotEmpty() && childHashMap.isNotEmpty()) {
                        // Expanding group 0 also runs the expand listener, which sets
                        // `previousGroup` to 0.
                        requireView().findViewById<ExpandableListView>(R.id.forecast_recycler_view).expandGroup(0)
                        firstInit = false
                    }
                }

                Log.i("loader", "gone")
                // The progress bar is hidden only after a non-empty result has been shown.
                requireView().findViewById<ProgressBar>(R.id.svk_forecast_progressBar2).visibility = View.GONE



            }
        })

    }


    companion object {
        fun newInstance(): ForecastForSvkFragment {
            return ForecastForSvkFragment()
        }
    }
}
