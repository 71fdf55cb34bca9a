/*
 * Orders items by the timestamp of their ob field in ascending order, so older strikes come first.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import java.util.Comparator
import kotlin.comparisons.compareValues
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.Lightning

class LightningTimestampComparator<T> : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        // Any element that is not a Lightning makes the cast throw.
        return compareValues((o as Lightning).ob.timestamp, (o1 as Lightning).ob.timestamp)
    }
}
