/*
 * Orders warnings by attributes.start converted to Long in ascending order, so earlier-starting
 * warnings come first.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import java.util.Comparator
import kotlin.comparisons.compareValues
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning

class MeteowarningStartComparator<T> : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        // Elements must be Meteowarning or the cast throws.
        return compareValues((o as Meteowarning).attributes.start.toLong(), (o1 as Meteowarning).attributes.start.toLong())
    }
}
