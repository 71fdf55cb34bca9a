/*
 * When the color dialog is confirmed, stores the chosen color as the widget text color, shows it
 * in the text color preview circle and refreshes the sample widget's text. Cancelling changes
 * nothing.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.graphics.drawable.ColorDrawable

import de.hdodenhof.circleimageview.CircleImageView

import talravex.jan.imeteo.free.pocasie.R

import yuku.ambilwarna.AmbilWarnaDialog

internal class TextColorPickerListener(private val clickListener: TextColorClickListener
) : AmbilWarnaDialog.OnAmbilWarnaListener {
    override fun onOk(dialog: AmbilWarnaDialog, color: Int) {

        // Needs an existing settings object; the !! assertion throws otherwise.
        clickListener.settings.actWeatherSettingsObject!!.textColor = color
        val textColorImageView: CircleImageView = clickListener.settings.findViewById(R.id.text_color_imageview)
        textColorImageView.setImageDrawable(ColorDrawable(color))

        clickListener.settings.setWidgetSampleTextColor()
    }

    override fun onCancel(dialog: AmbilWarnaDialog?) {}
}
