/*
 * Feeds a ViewPager one LocationForecastDetailFragment per Forecast. Each is built by newInstance2
 * from the forecast at that position, a new Sheet1 and the shared hourForecast flag.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.view.fragments.LocationForecastDetailFragment

class ForecastsPagerAdapter(val fragmentManager: FragmentManager, val forecasts: ArrayList<Forecast>,
                            val hourForecast: Boolean, val activity: FragmentActivity) : FragmentPagerAdapter(fragmentManager) {
    /**
     * FragmentPagerAdapter calls this only for a page that has no fragment yet, with p0 from 0 to
     * getCount() - 1.
     */
    override fun getItem(p0: Int): Fragment {

        return LocationForecastDetailFragment.newInstance2(Sheet1(), forecasts[p0], hourForecast, null)
    }

    override fun getCount(): Int { return forecasts.size }
}
