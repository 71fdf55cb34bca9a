/*
 * Fragment that inflates frg_regio_weather_detail and, in onCreate, reads a Sheet1 item from its
 * arguments under the key "regioWeatherItem"; without arguments the item stays null.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1

class RegioWeatherDetailFragment : AbsNavDrawCloserFragment() {

    private var regioWeatherItem: Sheet1? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            regioWeatherItem = arguments!!.getParcelable("regioWeatherItem")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_regio_weather_detail, container, false)
    }

    companion object {
        /**
         * Builds an ActWeatherDetailFragment whose arguments carry city under the same
         * "regioWeatherItem" key that onCreate reads.
         */
        fun newInstance(city: Sheet1): ActWeatherDetailFragment {
            val fragment = ActWeatherDetailFragment()
            val args = Bundle()
            args.putParcelable("regioWeatherItem", city)
            fragment.arguments = args
            return fragment
        }
    }
}
