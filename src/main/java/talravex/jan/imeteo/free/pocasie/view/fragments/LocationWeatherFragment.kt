/*
 * Shows a location's weather as two tabs, days and hours. Each tab is a
 * LocationWeatherContentFragment built from the same city and forecast arguments, differing only
 * in the "hour" flag. onCreateView reads the "city" Sheet1 and the forecast values from the
 * arguments. onActivityCreated, which runs after it, wires the graph button, pull-to-refresh and
 * the first download on the activity-scoped LocationWeatherViewModel, then fills the pager.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.view.activities.GraphActivity
import talravex.jan.imeteo.free.pocasie.viewmodel.LocationWeatherViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

class LocationWeatherFragment : Fragment() {
    private val TAG = "LocationWeatherFrg"
    private lateinit var viewModel: LocationWeatherViewModel

    private lateinit var sheet : Sheet1

    var forecastTemp : Double? = null
    var forecastIcon : Int? = null
    var forecastDesc : String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // arguments!! throws if no arguments were set, and the cast throws if "city" is missing or
        // is not a Sheet1.
        sheet = arguments!!.getParcelable<Parcelable>("city") as Sheet1
        // getDouble and getInt return 0 for an absent key, so forecastTemp and forecastIcon are
        // non-null from here on, which the later !! uses depend on.
        forecastTemp = arguments!!.getDouble("forecast_temp")
        forecastIcon = arguments!!.getInt("forecast_icon")
        forecastDesc = arguments!!.getString("forecast_desc")
        return inflater.inflate(R.layout.frg_location_weather, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val adapter = ViewPagerAdapter(childFragmentManager)

        requireView().findViewById<FloatingActionButton>(R.id.fab)
                .setOnClickListener {
                    // Passes the same Sheet1 so the graph screen opens for this location.
                    startActivity(Intent(context, GraphActivity::class.java).apply {
                        putExtra("city", sheet)
                    })
                }

        // On refresh, lat and lon are rounded to 4 decimals, e.g. 48.148598 becomes 481485.98,
        // rounds to 481486 and gives 48.1486. Altitude is truncated by toInt, so "134.7" becomes
        // 134. The layout itself is handed to downloadData.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)
                .setOnRefreshListener {
                    // A null or empty coordinate cannot be parsed, so the spinner is stopped at
                    // once and no download is requested.
                    if ((sheet.lat ?: "") == "" || (sheet.lon ?: "") == "" || (sheet.alt ?: "") == "") {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
                    } else
                    // Coordinates are rounded to 4 decimal places
                    viewModel.downloadData(
                            lat = Math.round((sheet.lat ?: "").toDouble() * 10000.0) / 10000.0,
                            lng = Math.round((sheet.lon ?: "").toDouble() * 10000.0) / 10000.0,
                            alt = (sheet.alt ?: "").toDouble().toInt(),
                            swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container))
                }

        activity?.let {
            // Scoped to the activity, so the same instance is returned to every caller in that
            // activity and outlives this fragment's view.
            viewModel = ViewModelProviders.of(it).get(LocationWeatherViewModel::class.java)
            // viewModel is assigned only inside this block, and the refresh listener above reads
            // it.
            if (sheet.lon != null && sheet.lat != null && sheet.alt != null) {
                val lng : String = sheet.lon ?: ""
                val lat : String = sheet.lat ?: ""
                val alt : String = sheet.alt ?: ""

                if (lat != "" && lng != "" && alt != "") {
                    // Unlike the refresh path, the first load uses unrounded coordinates and
                    // passes no SwipeRefreshLayout.
                    viewModel.downloadData(
                            lat = lat.toDouble(),
                            lng = lng.toDouble(),
                            alt = alt.toDouble().toInt(),
                            swipeRefreshLayout = null)
                    val sv = ViewModelProviders.of(it).get(SettingsViewModel::class.java)
                    sv.loadLocationWeatherLocalizationData()
                }
            }
        }
        // The two bundles differ only in "hour": true feeds the hourly tab, false the daily one.
        val bundle = Bundle()
        bundle.apply {
            putBoolean("hour", true)
            putParcelable("city", sheet)
            putDouble("forecast_temp", forecastTemp!!)
            putInt("forecast_icon", forecastIcon!!)
            putString("forecast_desc", forecastDesc)
        }
        val bundle2 = Bundle()
        bundle2.apply {
            putBoolean("hour", false)
            putParcelable("city", sheet)
            putDouble("forecast_temp", forecastTemp!!)
            putInt("forecast_icon", forecastIcon!!)
            putString("forecast_desc", forecastDesc)
        }
        val fragment = LocationWeatherContentFragment.newInstance().apply {
            arguments = bundle
        }
        val fragment2 = LocationWeatherContentFragment.newInstance().apply {
            arguments = bundle2
        }
        // The order of the addFragment calls sets the tab order: days at position 0, hours at 1.
        adapter.addFragment(fragment2, getString(R.string.location_weather_days))
        adapter.addFragment(fragment, getString(R.string.location_weather_hours))
        // Set up the ViewPager with the sections adapter.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle.
        requireView().findViewById<TabLayout>(R.id.weather_tabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
    }


    /**
     * Keeps two parallel lists, and addFragment appends to both, so one position indexes a
     * fragment and its title together.
     */
    class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }
    }

    companion object {
        /**
         * Returns a fragment without arguments, and onCreateView needs "city" and the forecast
         * values in them.
         */
        fun newInstance() : LocationWeatherFragment {
            return LocationWeatherFragment()
        }
    }
}
