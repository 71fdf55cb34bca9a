/*
 * When the color dialog is confirmed, stores the chosen color as the widget background on the
 * settings object, shows it in the preview circle, then refreshes the sample widget. Cancelling
 * changes nothing.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.graphics.drawable.ColorDrawable

import de.hdodenhof.circleimageview.CircleImageView

import talravex.jan.imeteo.free.pocasie.R

import yuku.ambilwarna.AmbilWarnaDialog

internal class BackgroundColorPickerListener(private val clickListener: BackgroundColorClickListener
) : AmbilWarnaDialog.OnAmbilWarnaListener {
    override fun onOk(dialog: AmbilWarnaDialog, color: Int) {

        // The settings object must already exist; the !! assertion throws otherwise.
        clickListener.settings.actWeatherSettingsObject!!.widgetColor = color
        val bckgColorImageView: CircleImageView = clickListener.settings.findViewById(R.id.background_color_imageview)
        bckgColorImageView.setImageDrawable(ColorDrawable(color))

        clickListener.settings.setWidgetSampleBackground()
    }

    override fun onCancel(dialog: AmbilWarnaDialog?) {}
}
