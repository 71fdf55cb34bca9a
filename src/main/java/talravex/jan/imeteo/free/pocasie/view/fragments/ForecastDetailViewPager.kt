/*
 * Shows a list of forecasts as swipeable pages, opened at the page the user picked. `newInstance`
 * packs the list, start page, daily/hourly flag and place name into arguments, and `onCreate`
 * unpacks them with the same keys. Once the activity exists, the pager gets its adapter and start
 * page. A page listener then rewrites the host `LocationWeather` action bar title with the visible
 * forecast's date or hour, plus the place name as subtitle. `onDestroy` puts the place name back
 * as the title and clears the subtitle.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import java.util.Calendar

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.view.activities.LocationWeather
import talravex.jan.imeteo.free.pocasie.view.adapters.ForecastsPagerAdapter

class ForecastDetailViewPager : AbsNavDrawCloserFragment() {

    /**
     * The fields below are filled only in `onCreate` from the arguments. Their defaults are
     * overwritten before any view exists.
     */
    private var forecasts: ArrayList<Forecast> = ArrayList()
    private var currentPage : Int = 0
    private var isDailyForecast = false
    private var placeName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each `!!` throws if the arguments or a key are missing, so the fragment must be built
        // through `newInstance`.
        forecasts = arguments?.getParcelableArrayList("listOfForecasts")!!
        currentPage = arguments!!.getInt("userSelectedPage")
        isDailyForecast = arguments!!.getBoolean("isDailyForecast")
        placeName = arguments!!.getString("placeName")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.frg_forecast_detail_view_pager, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter receives the negated daily flag. The host activity is required here, so this
        // runs in `onActivityCreated` and not earlier.
        requireView().findViewById<ViewPager>(R.id.forecast_detail_vp).adapter = ForecastsPagerAdapter(childFragmentManager, forecasts, !isDailyForecast, activity!!)
        // The start page is set after the adapter, because a pager without an adapter has no items
        // to select.
        requireView().findViewById<ViewPager>(R.id.forecast_detail_vp).currentItem = currentPage
        requireView().findViewById<ViewPager>(R.id.forecast_detail_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // The title is recomputed on every scroll callback, not only on selection. During a
            // drag, `position` is the page at the left edge, so the title follows the page being
            // dragged from.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val cal = Calendar.getInstance()
                cal.time = forecasts[position].forDate
                val cal2 = Calendar.getInstance()
                // The helper gets the current time and the forecast's time, and returns the day
                // text used in the daily title.
                val dayToShow = HelperMethods.calculateDayToShow(cal2, cal, context!!)
                // Daily forecasts show the day name, hourly ones show the hour
                val title = if (isDailyForecast)
                    // `Calendar.MONTH` is zero-based, so 1 is added. March (index 2) prints as
                    // "3".
                    dayToShow + ", " + cal.get(Calendar.DAY_OF_MONTH) + ". " + (cal.get(Calendar.MONTH) + 1) + ". " + cal.get(Calendar.YEAR)
                else
                    cal.get(Calendar.HOUR_OF_DAY).toString() + ":0" + cal.get(Calendar.MINUTE) + ", " + cal.get(Calendar.DAY_OF_MONTH) + ". " + (cal.get(Calendar.MONTH) + 1) + ". " + cal.get(Calendar.YEAR)
                (activity as LocationWeather).setActionBarTitle(title)
                (activity as LocationWeather).setActionBarSubtitle(placeName)
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    /**
     * The casts assume the host is `LocationWeather`. Any other host makes them throw.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as LocationWeather).setActionBarTitle(placeName)
        (activity as LocationWeather).setActionBarSubtitle("")

    }

    companion object {
        /**
         * These keys must match the ones read in `onCreate`. The list is stored as a parcelable
         * list, so `Forecast` must be parcelable.
         */
        fun newInstance(forecasts: ArrayList<Forecast>, currentPage: Int, isDailyForecast: Boolean, place: String): ForecastDetailViewPager {
            val fragment = ForecastDetailViewPager()
            val args = Bundle()
            args.putParcelableArrayList("listOfForecasts", forecasts)
            args.putString("placeName", place)
            args.putInt("userSelectedPage",currentPage)
            args.putBoolean("isDailyForecast", isDailyForecast)
            fragment.arguments = args
            return fragment
        }
    }
}
