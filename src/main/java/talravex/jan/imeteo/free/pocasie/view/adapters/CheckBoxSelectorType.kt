package talravex.jan.imeteo.free.pocasie.view.adapters

/**
 * Tells CheckBoxListAdapter which choice its rows make and where it is saved.
 */
enum class CheckBoxSelectorType {
    /**
     * Each constant names one kind of choice that CheckBoxListAdapter rows can make.
     */
    LOCATION, ICONS, SOUND_LIGHTNING, SOUND_WARNING
}
