/*
 * Outermost wrapper of the names response, holding one NamesObject under the key "data".
 */
package talravex.jan.imeteo.free.pocasie.model.entities.names

data class NamesResponse(
    val data: NamesObject
)
