/*
 * Opens a colour picker that starts at the widget's current background colour. On OK it stores the
 * new colour in the settings object, paints the background swatch with it and redraws the widget
 * preview through setWidgetSampleBackground.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.graphics.drawable.ColorDrawable
import android.view.View
import de.hdodenhof.circleimageview.CircleImageView
import talravex.jan.imeteo.free.pocasie.R
import yuku.ambilwarna.AmbilWarnaDialog

internal class WidgetColorClickListener(
    private val settings: ActWeatherWidget11Settings
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val listener = object : AmbilWarnaDialog.OnAmbilWarnaListener {
            override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                settings.actWeatherSettingsObject!!.widgetColor = color
                val backgroundColorIcon: CircleImageView = settings.findViewById(R.id.background_color_imageview)
                backgroundColorIcon.setImageDrawable(ColorDrawable(color))
                settings.setWidgetSampleBackground()
            }
            // Cancel keeps the previous colour and changes nothing on screen.
            override fun onCancel(dialog: AmbilWarnaDialog?) {}
        }
        val mAmbilWarnaDialog = AmbilWarnaDialog(
            settings, settings.actWeatherSettingsObject!!.widgetColor, listener
        )
        mAmbilWarnaDialog.show()
    }
}
