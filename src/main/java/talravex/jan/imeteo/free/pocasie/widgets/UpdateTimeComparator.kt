/*
 * Orders ForecastWeatherWidgets by updateTime, with null times first; any other element type
 * throws ClassCastException.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets

internal class UpdateTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as ForecastWeatherWidgets).updateTime, (o2 as ForecastWeatherWidgets).updateTime)
    }
}
