/*
 * Converts one timeseries entry into a Forecast. toDayForecast uses the 6-hour outlook and keys on
 * week of year, while toHourForecast uses the 1-hour outlook and keys on day of month. Both go
 * through toForecast, which yields null when that outlook is absent. Calendar helpers read the
 * entry time in the default time zone, and the end time is the entry time plus the period length.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

import java.util.Calendar
import java.util.Date

import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast

class Timeseries constructor(val time: Date, val data: Data) {

    /**
     * Day forecast: keyed on week of year and built from the 6-hour outlook. Day of month stays
     * -1, which toForecast reads as the day path.
     */
    fun toDayForecast(units: Units<String>, geometry: Geometry): Forecast? {
        return toForecast(weekOfYear = this.getWeekOfTheYear(), nextDetails = data.next6HoursDetails, units = units, geometry = geometry)
    }

    /**
     * Hour forecast: keyed on day of month and built from the 1-hour outlook; week of year stays
     * -1.
     */
    fun toHourForecast(units: Units<String>, geometry: Geometry): Forecast? {
        return toForecast(dayOfMonth = this.getDayOfTheMonth(), nextDetails = data.next1HoursDetails, units = units, geometry = geometry)
    }

    /**
     * Returns null when nextDetails is null. Min and max temperature always come from the 6-hour
     * outlook, with 0.0 if it is absent, while precipitation and symbol come from nextDetails. Fog
     * is -1.0 when missing, coordinates default to 0 by index, and the third coordinate is
     * truncated to Int. Example: the symbol clearsky_day becomes clearsky.
     */
    private fun toForecast(dayOfMonth: Int = -1, weekOfYear: Int = -1, nextDetails: NextDetails?, units: Units<String>, geometry: Geometry) = if (nextDetails != null) Forecast(
            dayOfMonth,
            weekOfYear,
            time,
            if (dayOfMonth == -1) get6HoursLatterTime() else get1HourLatterTime(),
            data.instant.details.airTemperature.toDouble(),
            "Celsius",
            if (data.next6HoursDetails != null) data.next6HoursDetails.details.airTemperatureMin else 0.0,
            units.airTemperatureMin,
            if (data.next6HoursDetails != null) data.next6HoursDetails.details.airTemperatureMax else 0.0,
            units.airTemperatureMax,
            "",
            data.instant.details.windFromDirection.toDouble(),
            getWindNameFromDegrees(),
            "",
            data.instant.details.windSpeed.toDouble(),
            -1,
            "",
            data.instant.details.relativeHumidity.toDouble(),
            units.relativeHumidity,
            data.instant.details.airPressureAtSeaLevel.toDouble(),
            units.airPressureAtSeaLevel,
            "",
            data.instant.details.fogAreaFraction?.toDouble() ?: -1.0,
            "",
            data.instant.details.cloudAreaFraction.toDouble(),
            "",
            data.instant.details.cloudAreaFractionLow.toDouble(),
            "",
            data.instant.details.cloudAreaFractionMedium.toDouble(),
            "",
            data.instant.details.cloudAreaFractionHigh.toDouble(),
            nextDetails.details.precipitationAmount,
            units.precipitationAmmount,
            nextDetails.summary.symbolCode.removeDayNightSuffix(),
            -1,
            if (geometry.coordinates.size > 0) geometry.coordinates[0] else 0.0,
            if (geometry.coordinates.size > 1) geometry.coordinates[1] else 0.0,
            if (geometry.coordinates.size > 2) geometry.coordinates[2].toInt() else 0,
            data.instant.details.dewPointTemperature.toDouble()) else null

    /**
     * Returns a fresh Calendar in the default zone and locale, so the helpers share no state.
     */
    private fun setCalendarTime(): Calendar {
        val cal = Calendar.getInstance()
        cal.time = time
        return cal
    }

    private fun getWeekOfTheYear(): Int {
        val cal = setCalendarTime()
        // Moves to the Monday of the same week, as set by the calendar's first day of week, before
        // reading the week number.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        return cal.get(Calendar.WEEK_OF_YEAR)
    }

    private fun getDayOfTheMonth() = setCalendarTime().get(Calendar.DAY_OF_MONTH)

    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, which stays within Int range before it is added to the
     * Long.
     */
    private fun get6HoursLatterTime() = Date(time.time + (6 * 60 * 60 * 1000))

    private fun get1HourLatterTime() = Date(time.time + (1 * 60 * 60 * 1000))

    private fun String.removeDayNightSuffix() = removeSuffix("_day").removeSuffix("_night")

    /**
     * Branches are tried in order, so a shared bound goes to the earlier branch: 86.0 gives NE,
     * 94.0 gives E, and 356.0 gives NW because the N test is strict.
     */
    private fun getWindNameFromDegrees() = when {
        data.instant.details.windFromDirection == null -> ""
        data.instant.details.windFromDirection > 356.0 || data.instant.details.windFromDirection < 4.0 -> "N"
        data.instant.details.windFromDirection in 4.0..86.0 -> "NE"
        data.instant.details.windFromDirection in 86.0..94.0 -> "E"
        data.instant.details.windFromDirection in 94.0..176.0 -> "SE"
        data.instant.details.windFromDirection in 176.0..184.0 -> "S"
        data.instant.details.windFromDirection in 184.0..266.0 -> "SW"
        data.instant.details.windFromDirection in 266.0..274.0 -> "W"
        data.instant.details.windFromDirection in 274.0..356.0 -> "NW"
        else -> ""
    }
}
