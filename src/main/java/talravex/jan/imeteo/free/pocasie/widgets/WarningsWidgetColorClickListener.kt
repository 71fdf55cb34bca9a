/*
 * Opens a color picker dialog preloaded with the widget's current background color. On OK the
 * chosen color is stored in the settings object, shown in the background swatch, and the sample
 * widget background is redrawn. Cancel changes nothing.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.graphics.drawable.ColorDrawable
import android.view.View
import de.hdodenhof.circleimageview.CircleImageView
import talravex.jan.imeteo.free.pocasie.R
import yuku.ambilwarna.AmbilWarnaDialog

internal class WarningsWidgetColorClickListener(private val settings: WarningsWidgetSettings) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val color = settings.warningsSettingsObject!!.widgetColor
        val listener: AmbilWarnaDialog.OnAmbilWarnaListener =
            object : AmbilWarnaDialog.OnAmbilWarnaListener {
                override fun onCancel(dialog: AmbilWarnaDialog) {}
                // This color parameter shadows the current color read above and holds the newly
                // picked value.
                override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
                    settings.warningsSettingsObject!!.widgetColor = color
                    settings.findViewById<CircleImageView>(R.id.background_color_imageview)
                        .setImageDrawable(ColorDrawable(color))

                    settings.setWidgetSampleBackground()
                }
            }

        val dialog = AmbilWarnaDialog(
            settings,
            color,
            listener
        )
        dialog.show()
    }
}
