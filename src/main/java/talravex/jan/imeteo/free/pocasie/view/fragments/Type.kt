/*
 * Declares the two constants HOUR and DAY; nothing in this file reads them.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

enum class Type {
    HOUR, DAY
}
