/*
 * When the view is clicked, opens an AmbilWarna colour picker seeded with the widget's current
 * text colour. Confirming stores the chosen colour in the caller's newsSettingsObject, shows it in
 * the text-colour swatch and has the caller recolour its sample text; cancelling changes nothing.
 * newsSettingsObject must be non-null at click time.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.graphics.drawable.ColorDrawable
import android.view.View
import de.hdodenhof.circleimageview.CircleImageView
import talravex.jan.imeteo.free.pocasie.R
import yuku.ambilwarna.AmbilWarnaDialog

internal class WidgetTextColorClickListener(private val caller: NewsWidgetSettings) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        AmbilWarnaDialog(caller, this.caller.newsSettingsObject!!.textColor, object : AmbilWarnaDialog.OnAmbilWarnaListener
        {
            override fun onCancel(dialog: AmbilWarnaDialog) {}
            override fun onOk(dialog: AmbilWarnaDialog, color: Int)
            {
                this@WidgetTextColorClickListener.caller.newsSettingsObject!!.textColor = color
                this@WidgetTextColorClickListener.caller.findViewById<CircleImageView>(R.id.text_color_imageview).setImageDrawable(ColorDrawable(color))
                this@WidgetTextColorClickListener.caller.setWidgetSampleTextColor()
            }

        }).show()
    }
}
