/*
 * Shows each CheckBoxSelectionModel as a checkbox row. On each click it updates the models, stores
 * the choice through HelperMethods, sends a OneSignal tag for notification choices and redraws the
 * list. The models' isSelected flags hold the state, and getView only mirrors them, so a recycled
 * row takes its check state from its model. context must be an Activity, because select casts it.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import com.onesignal.OneSignal
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.holders.CheckBoxSelectionModel

/**
 * A list of checkbox rows that saves the choice at once. LOCATION lets any number of districts be
 * checked; the other types keep exactly one row checked.
 */
class CheckBoxListAdapter(
    private val context: Context,
    private val list: List<CheckBoxSelectionModel>,
    private val type: CheckBoxSelectorType
) : BaseAdapter() {

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused, so every field is set again below.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_checkbox_list, parent, false)
        val checkBox = view.findViewById<CheckBox>(R.id.item_checkbox)
        val item = list[position]
        checkBox.text = item.title
        checkBox.isChecked = item.isSelected
        // The listener is replaced on every bind, so a recycled row never acts for its previous
        // item.
        checkBox.setOnClickListener { select(item, checkBox.isChecked) }
        return view
    }

    private fun select(item: CheckBoxSelectionModel, checked: Boolean) {
        val activity = context as Activity
        if (type == CheckBoxSelectorType.LOCATION) {
            item.isSelected = checked
            // Saves the whole set of checked keys, not just the change.
            HelperMethods.setMeteoWarningsLocations(list.filter { it.isSelected }.map { it.key }.toSet(), activity)
            // An empty value removes the district's tag.
            OneSignal.sendTag(item.key, if (checked) "1" else "")
        } else {
            // Compares by identity, so exactly the clicked row ends up selected. Clicking an
            // already-checked row keeps it checked, because checked is not read here.
            list.forEach { it.isSelected = it === item }
            when (type) {
                CheckBoxSelectorType.ICONS -> HelperMethods.setIconPackage(item.key, activity)
                CheckBoxSelectorType.SOUND_LIGHTNING -> {
                    HelperMethods.setLightningNotificationSound(item.key, activity)
                    OneSignal.sendTag(Constants.OS_SOUND_LIGHTNING, item.key)
                }
                else -> {
                    HelperMethods.setWarningsNotificationSound(item.key, activity)
                    OneSignal.sendTag(Constants.OS_SOUND_METEOWARNING, item.key)
                }
            }
        }
        // Redraws every row so the boxes show the updated isSelected values.
        notifyDataSetChanged()
    }
}
