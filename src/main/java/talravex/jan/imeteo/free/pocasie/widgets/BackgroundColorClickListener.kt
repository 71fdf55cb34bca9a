/*
 * On any click, opens a color picker seeded with the stored widget color and passes the choice to
 * a BackgroundColorPickerListener wrapping this listener.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.view.View

import yuku.ambilwarna.AmbilWarnaDialog

internal class BackgroundColorClickListener(val settings: ForecastWidgetSettings) : View.OnClickListener {

    override fun onClick(v: View?) {
        AmbilWarnaDialog(settings, settings.actWeatherSettingsObject!!.widgetColor, BackgroundColorPickerListener(this)).show()
    }
}
