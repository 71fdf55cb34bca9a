/*
 * Holds two integers, position and size, passed at construction; it contains no logic.
 */
package talravex.jan.imeteo.free.pocasie.helpers.events

class EventNavItemClicked(val position: Int, val size:Int) {
}
