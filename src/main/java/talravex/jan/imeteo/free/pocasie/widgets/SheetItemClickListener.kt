/*
 * Handles a tap in the place suggestion list. The picked Sheet1 either already has an altitude or
 * gets one from the altitude service, and is then handed to the settings screen as a non-GPS
 * location.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.view.View
import android.widget.AdapterView

import talravex.jan.imeteo.free.pocasie.helpers.utils.KeyboardUtil
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

internal class SheetItemClickListener(val settings: ForecastWidgetSettings) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = (parent.getItemAtPosition(position) as Sheet1)
        // Entries without coordinates are ignored, and the keyboard stays open.
        if (item.lat == null || item.lon == null) return

        KeyboardUtil.hideKeyboard(settings)
        // Only an empty altitude triggers a lookup; SheetAltitudeCallback then finishes the
        // selection asynchronously.
        if (item.alt == "") {
            val altitudeService = RetrofitClient.getAltitudeService
            altitudeService.getLocationAlt(item.lat!!.toDouble(), item.lon!!.toDouble()).enqueue(SheetAltitudeCallback(this, item))
        } else {
            settings.actWeatherSettingsObject!!.useGPS = false
            settings.setLocationData(item)
        }
    }
}
