/*
 * Opens a color picker dialog preloaded with the widget's current text color. On OK the chosen
 * color is stored, shown in the text color swatch and applied to the sample widget text. Cancel
 * changes nothing.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.graphics.drawable.ColorDrawable
import android.view.View
import de.hdodenhof.circleimageview.CircleImageView
import talravex.jan.imeteo.free.pocasie.R
import yuku.ambilwarna.AmbilWarnaDialog

internal class WarningsTextColorClickListener(private val settings: WarningsWidgetSettings) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val color = settings.warningsSettingsObject!!.textColor
        val listener = object : AmbilWarnaDialog.OnAmbilWarnaListener {
            override fun onCancel(dialog: AmbilWarnaDialog) {}
            // This color parameter shadows the outer one and holds the picked value.
            override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
                settings.warningsSettingsObject!!.textColor = color
                settings.findViewById<CircleImageView>(R.id.text_color_imageview)
                    .setImageDrawable(ColorDrawable(color))
                settings.setWidgetSampleTextColor()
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
