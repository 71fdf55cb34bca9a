/*
 * A calendar day and month as plain Ints, used inside NamesObject.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.names

data class NameDate(
    val day:Int,
    val month:Int
)
