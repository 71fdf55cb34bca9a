/*
 * Opens a colour picker that starts at the current text colour. On OK it stores the chosen colour
 * in the settings object, shows it in the circular swatch and refreshes the widget preview.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.graphics.drawable.ColorDrawable
import android.view.View
import de.hdodenhof.circleimageview.CircleImageView
import talravex.jan.imeteo.free.pocasie.R
import yuku.ambilwarna.AmbilWarnaDialog

internal class ActWeather11TextColorClickListener(
    private val settings: ActWeatherWidget11Settings
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val listener = object : AmbilWarnaDialog.OnAmbilWarnaListener {
            override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                settings.actWeatherSettingsObject!!.textColor = color
                val textColorIcon: CircleImageView = settings.findViewById(R.id.text_color_imageview)
                textColorIcon.setImageDrawable(ColorDrawable(color))
                settings.setWidgetSampleTextColor()
            }
            // Cancel leaves the stored colour and the swatch unchanged.
            override fun onCancel(dialog: AmbilWarnaDialog?) {}
        }
        val mAmbilWarnaDialog = AmbilWarnaDialog(
            settings, settings.actWeatherSettingsObject!!.textColor, listener
        )
        mAmbilWarnaDialog.show()
    }
}
