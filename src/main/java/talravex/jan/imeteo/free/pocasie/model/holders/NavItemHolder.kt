/*
 * Pairs a navigation item's title with an integer icon value.
 */
package talravex.jan.imeteo.free.pocasie.model.holders

class NavItemHolder(val title: String, val icon: Int)
