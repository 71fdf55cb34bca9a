/*
 * Lists every location allowed for meteorological warnings as a checkbox, with the boxes checked
 * for the locations currently activated. onCreateView only inflates the layout; once the activity
 * is created, the list is built and bound to the ListView through a CheckBoxListAdapter in
 * location mode.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.holders.CheckBoxSelectionModel
import talravex.jan.imeteo.free.pocasie.view.adapters.CheckBoxListAdapter
import talravex.jan.imeteo.free.pocasie.view.adapters.CheckBoxSelectorType

class CityActivationFragment : AbsNavDrawCloserFragment() {

    companion object {
        fun newInstance() = CityActivationFragment()
    }

    private var checkBoxListAdapter: CheckBoxListAdapter? = null
    private var list: List<CheckBoxSelectionModel>? = null
    private val TAG = "SettingsNotificationSoundFragment"

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_settings_city_activation, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activatedLocations = HelperMethods.getMeteoWarningsLocations(activity as Activity)
        // Each allowed entry becomes a model whose checked flag tells whether its key is among the
        // activated locations, followed by the entry's value and key; a key returned by
        // getMeteoWarningsLocations starts checked, any other key starts unchecked.
        list = Constants.ALLOWED_ONE_SIGNAL_LOCATIONS.map { checkBoxSelectionModel ->
            CheckBoxSelectionModel(activatedLocations!!.contains(checkBoxSelectionModel.key), checkBoxSelectionModel.value, checkBoxSelectionModel.key)
        }
        checkBoxListAdapter = CheckBoxListAdapter(this.context!!, list!!, CheckBoxSelectorType.LOCATION)

        // onActivityCreated runs after onCreateView, so requireView finds the inflated layout
        // here.
        requireView().findViewById<ListView>(R.id.lv)!!.apply {
            adapter = checkBoxListAdapter
        }

    }

}
