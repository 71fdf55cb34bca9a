/*
 * Shows the allowed notification sounds for one of two kinds, with the sound stored for that kind
 * checked. newInstance puts the kind into the arguments bundle, and onActivityCreated reads it
 * back. It then picks the stored sound name and the allowed map for that kind and turns each entry
 * into a CheckBoxSelectionModel for CheckBoxListAdapter on the ListView. onCreateView must inflate
 * the layout holding R.id.lv before onActivityCreated looks it up.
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

/**
 * Class delegating values for sound dialogs.
 * argument "type" defines which dialog is used
 */
class SettingsNotificationSoundFragment : AbsNavDrawCloserFragment() {

    private var list: List<CheckBoxSelectionModel>? = null
    private var checkBoxListAdapter: CheckBoxListAdapter? = null
    private val TAG = "SettingsNotificationSoundFragment"

    /**
     * Null until onActivityCreated reads the argument; each later type!! therefore requires the
     * fragment to have been built through newInstance.
     */
    private var type: SoundChooseType? = null

    companion object {

        private const val ARG_TYPE = "SOUND_TYPE"

        fun newInstance(type: SoundChooseType): SettingsNotificationSoundFragment {
            return SettingsNotificationSoundFragment().apply {
                arguments = Bundle().apply {
                    // An enum is Serializable, so the kind survives fragment recreation inside the
                    // arguments bundle.
                    putSerializable(ARG_TYPE, type)
                }
            }
        }
    }

    /**
     * Inflate layout
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frg_settings_notification_sound, container, false)
    }

    /**
     * Set everything
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //Get argument for choosing type
        arguments?.getSerializable(ARG_TYPE)?.let { content ->
            type = content as SoundChooseType
        }

        // Get soundName for type
        val soundName = if (type!! == SoundChooseType.LIGHTNING) HelperMethods.getLightningNotificationSound(activity as Activity) else HelperMethods.getWarningsNotificationSound(activity as Activity)

        //Set allowedSounds for chosen type
        val allowedSounds =
            if (type!! == SoundChooseType.LIGHTNING) Constants.ALLOWED_LIGHTNINGS_SOUNDS else Constants.ALLOWED_WARNINGS_SOUNDS

        // One model per allowed entry, with arguments in the order checked flag, value, key; for
        // example, stored name b and keys a, b, c give false, true, false, and a stored name that
        // matches no key leaves every box unchecked.
        list = allowedSounds.map {
            CheckBoxSelectionModel(
                    soundName == it.key,
                    it.value,
                    it.key
            )
        }

        // The selector type follows the same LIGHTNING-or-else split as the sound name and the
        // allowed map, so all three describe the same kind.
        checkBoxListAdapter = CheckBoxListAdapter(
            context!!,
            list!!,
            if (type!! == SoundChooseType.LIGHTNING) CheckBoxSelectorType.SOUND_LIGHTNING else CheckBoxSelectorType.SOUND_WARNING
        )
        // view is non-null here because onCreateView returned the inflated layout.
        val lv = view!!.findViewById<ListView>(R.id.lv)
        lv.adapter = checkBoxListAdapter
    }


}
