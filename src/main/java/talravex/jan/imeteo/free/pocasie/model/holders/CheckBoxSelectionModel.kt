/*
 * Pairs a checkbox's mutable selected flag with its title and key.
 */
package talravex.jan.imeteo.free.pocasie.model.holders

data class CheckBoxSelectionModel(
    var isSelected: Boolean,
    val title: String,
    val key: String
)
