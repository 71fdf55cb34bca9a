/*
 * Turns the response's timeseries into Forecast lists. getDaysForecast reduces entries to one noon
 * forecast per day that carries that day's extremes. getHoursForecast keeps each entry that has a
 * 1-hour outlook. Both pass meta.units and the caller's geometry into each conversion.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

import java.util.Calendar

import talravex.jan.imeteo.free.pocasie.helpers.utils.DateTimeZoneFormatter
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast

class Properties constructor(val meta: Meta, val timeseries: ArrayList<Timeseries>) {

    // One forecast per day (the noon entry), carrying that day's min and max temperature
    fun getDaysForecast(geometry: Geometry): ArrayList<Forecast> {
        val formatter = DateTimeZoneFormatter()
        val forecastList: MutableList<Forecast?> = arrayListOf()
        val cal = Calendar.getInstance()

        // Keeps entries whose hour, read from the formatter's GMT time, is 0, 6, 12 or 18.
        // mapNotNullTo then drops entries that have no 6-hour outlook.
        timeseries.filter {
            formatter.setDate(it.time)
            cal.time = formatter.getGMTtime()
            cal.get(Calendar.HOUR_OF_DAY).let { it == 0 || it == 6 || it == 12 || it == 18 }
        }.mapNotNullTo(forecastList) {
            it.toDayForecast(meta.units, geometry)
        }

        // cal is shared, so each lambda sets its time before reading it. A group with no noon
        // entry yields nothing.
        return forecastList.groupBy{
            cal.time = it!!.forDate
            cal.get(Calendar.DAY_OF_MONTH)
        }.flatMap {
            // Example: entries with maxima 10, 14, 17 and 12 give a max of 17, which is written
            // onto the noon forecast below.
            val max = it.value.maxByOrNull { it?.maxTemperature!!}?.maxTemperature!!
            val min = it.value.minByOrNull { it?.minTemperature!!}?.minTemperature!!
            val noonForecast = it.value.firstOrNull { it ->
                formatter.setDate(it?.forDate!!)
                cal.time = formatter.getGMTtime()
                cal.get(Calendar.HOUR_OF_DAY).let { it == 12 }
            }

            noonForecast?.minTemperature = min
            noonForecast?.maxTemperature = max
            if (noonForecast == null) arrayListOf() else arrayListOf(noonForecast)
        } as ArrayList<Forecast>
    }

    fun getHoursForecast(geometry: Geometry): ArrayList<Forecast> {
        val forecastList: MutableList<Forecast?> = arrayListOf()

        // Filtering first means toHourForecast never returns null here, so filterNotNull only
        // narrows the type.
        timeseries.filter {
            it.data.next1HoursDetails != null
        }.mapTo(forecastList) {
            it.toHourForecast(meta.units, geometry)
        }

        return forecastList.filterNotNull().toCollection(arrayListOf())
    }
}
