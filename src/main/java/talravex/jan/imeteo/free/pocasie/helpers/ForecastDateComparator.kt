package talravex.jan.imeteo.free.pocasie.helpers

import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast

/**
 * Compare two given forecast date
 * @param <T> forecast
 */
class ForecastDateComparator<T> : Comparator<T> {
    /**
     * Throws ClassCastException unless both items are Forecast, despite the generic type.
     */
    override fun compare(c1: T, c2: T): Int {
        return compareValues((c1 as Forecast).forDate, (c2 as Forecast).forDate)
    }
}
