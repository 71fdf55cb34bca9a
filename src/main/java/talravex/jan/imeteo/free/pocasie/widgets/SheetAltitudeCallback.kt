/*
 * Finishes a picked place whose altitude was missing. A usable response stores that altitude;
 * otherwise 0 is stored. In both cases GPS use is switched off before setLocationData receives the
 * updated sheet.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1

internal class SheetAltitudeCallback(private val clickListener: SheetItemClickListener, private val sheet: Sheet1) : Callback<Double> {
    override fun onResponse(call: Call<Double>, response: Response<Double>) {
        val sheetAltResult = response.body()
        // A null body (also an error status) is handled like a failure.
        if (sheetAltResult != null) {
            clickListener.settings.actWeatherSettingsObject!!.useGPS = false
            // The altitude is truncated toward zero and stored as text, e.g. 312.8 becomes "312".
            sheet.alt = sheetAltResult.toInt().toString()
            clickListener.settings.setLocationData(sheet)
        } else onFailure(call, Throwable("No altitude in the response"))
    }

    override fun onFailure(call: Call<Double>, t: Throwable) {
        clickListener.settings.actWeatherSettingsObject!!.useGPS = false
        sheet.alt = 0.toString()
        clickListener.settings.setLocationData(sheet)
    }
}
