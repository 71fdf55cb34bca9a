/*
 * When the view is clicked, opens an AmbilWarna colour picker seeded with the widget's current
 * background colour. Confirming stores the chosen colour in the caller's newsSettingsObject, shows
 * it in the background swatch and has the caller repaint its widget sample; cancelling changes
 * nothing. newsSettingsObject must be non-null at click time.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.graphics.drawable.ColorDrawable
import android.view.View
import de.hdodenhof.circleimageview.CircleImageView
import talravex.jan.imeteo.free.pocasie.R
import yuku.ambilwarna.AmbilWarnaDialog

internal class WidgetBackgroundColorClickListener(private val caller: NewsWidgetSettings) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        AmbilWarnaDialog(caller, this.caller.newsSettingsObject!!.widgetColor, object : AmbilWarnaDialog.OnAmbilWarnaListener
        {
            override fun onCancel(dialog: AmbilWarnaDialog) {}
            override fun onOk(dialog: AmbilWarnaDialog, color: Int)
            {
                this@WidgetBackgroundColorClickListener.caller.newsSettingsObject!!.widgetColor = color
                this@WidgetBackgroundColorClickListener.caller.findViewById<CircleImageView>(R.id.background_color_imageview).setImageDrawable(ColorDrawable(color))
                this@WidgetBackgroundColorClickListener.caller.setWidgetSampleBackground()
            }

        }).show()
    }
}
