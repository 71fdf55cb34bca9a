/*
 * Opens a colour picker for ForecastWidgetSettings that starts at its current text colour. The
 * result is handled by TextColorPickerListener, which is given this listener.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.view.View

import yuku.ambilwarna.AmbilWarnaDialog

internal class TextColorClickListener(val settings: ForecastWidgetSettings
) : View.OnClickListener {

    override fun onClick(v: View?) {
        AmbilWarnaDialog(settings, settings.actWeatherSettingsObject!!.textColor, TextColorPickerListener(this)).show()
    }

}
