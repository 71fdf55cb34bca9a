/*
 * Lets the user pick the widget text color. A click opens a color picker seeded with the stored
 * textColor. Confirming saves the color, shows it in the text color swatch and updates the
 * sample's text color.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.graphics.drawable.ColorDrawable
import android.view.View
import de.hdodenhof.circleimageview.CircleImageView
import talravex.jan.imeteo.free.pocasie.R
import yuku.ambilwarna.AmbilWarnaDialog

internal class TextColorPickListener(private val settings: ActWeatherWidgetSettings) : View.OnClickListener {
    override fun onClick(v: View) {
        AmbilWarnaDialog(settings, settings.actWeatherSettingsObject!!.textColor, object : AmbilWarnaDialog.OnAmbilWarnaListener {
            // Cancelling changes nothing.
            override fun onCancel(dialog: AmbilWarnaDialog) {}

            override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
                settings.actWeatherSettingsObject!!.textColor = color
                settings.findViewById<CircleImageView>(R.id.text_color_imageview).setImageDrawable(ColorDrawable(color))
                settings.setWidgetSampleTextColor()
            }
        }).show()
    }
}
