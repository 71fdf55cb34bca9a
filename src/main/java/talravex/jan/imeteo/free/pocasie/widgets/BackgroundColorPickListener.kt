/*
 * Lets the user pick the widget background color. A click opens a color picker seeded with the
 * current widgetColor. Confirming stores the new color in the settings object, shows it in the
 * background swatch and refreshes the widget sample.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.graphics.drawable.ColorDrawable
import android.view.View
import de.hdodenhof.circleimageview.CircleImageView
import talravex.jan.imeteo.free.pocasie.R
import yuku.ambilwarna.AmbilWarnaDialog

internal class BackgroundColorPickListener(private val settings: ActWeatherWidgetSettings) : View.OnClickListener {
    override fun onClick(v: View) {
        AmbilWarnaDialog(settings, settings.actWeatherSettingsObject!!.widgetColor, object : AmbilWarnaDialog.OnAmbilWarnaListener {
            // Cancelling leaves the stored color, the swatch and the sample unchanged.
            override fun onCancel(dialog: AmbilWarnaDialog) {}

            override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
                settings.actWeatherSettingsObject!!.widgetColor = color
                settings.findViewById<CircleImageView>(R.id.background_color_imageview).setImageDrawable(ColorDrawable(color))
                settings.setWidgetSampleBackground()
            }
        }).show()
    }
}
