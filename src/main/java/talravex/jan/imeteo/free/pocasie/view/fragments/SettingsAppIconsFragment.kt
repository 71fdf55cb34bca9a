/*
 * Settings screen listing selectable icon packages as checkboxes. Once the activity is created, it
 * reads the current package and picks the premium or non-premium package map depending on
 * HelperMethods.isPremium. Each map entry becomes a CheckBoxSelectionModel, and the list is handed
 * to a CheckBoxListAdapter of type ICONS on the lv ListView.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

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

class SettingsAppIconsFragment : AbsNavDrawCloserFragment() {

    private val TAG = "SettingsAppIconsFragment"
    private var checkBoxListAdapter: CheckBoxListAdapter? = null
    private var list: List<CheckBoxSelectionModel>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_settings_app_icons, container, false)
    }


    /**
     * The ListView lookup happens here because onCreateView has already returned, so requireView
     * has a view to return.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = activity
        // activity!! throws if the fragment is not attached at this point.
        val currentState = HelperMethods.getIconPackage(activity!!)


        if (HelperMethods.isPremium(requireContext())) {
            // Only the entry whose key equals the current package starts checked; if the current
            // package matches no key, every box starts unchecked. Each model also receives the
            // entry's value and key.
            list = Constants.ALLOWED_ICON_PACKAGES_PREMIUM.map { CheckBoxSelectionModel(it.key == currentState, it.value, it.key) }
        } else {
            list = Constants.ALLOWED_ICON_PACKAGES_NO_PREMIUM.map { CheckBoxSelectionModel(it.key == currentState, it.value, it.key) }
        }


        // The list is always set by one of the two branches above, so the !! cannot fail here.
        checkBoxListAdapter = CheckBoxListAdapter(requireContext(), list!!, CheckBoxSelectorType.ICONS)
        val listView = requireView().findViewById<ListView>(R.id.lv)

        //setting adapter to listview
        listView.adapter = checkBoxListAdapter

    }


    companion object {
        fun newInstance(): SettingsAppIconsFragment {
            return SettingsAppIconsFragment()
        }
    }
}
