/*
 * Orders Meteowarning objects by attributes.start as a Long, ascending. The type parameter is
 * unchecked, so any other element throws ClassCastException.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning

class MeteowarningStartComparator<T> : Comparator<T> {

    override fun compare(outerComparatedObject: T, innerComparatedObject: T): Int {
        return compareValues((outerComparatedObject as Meteowarning).attributes.start.toLong(),
            (innerComparatedObject as Meteowarning).attributes.start.toLong())
    }
}
