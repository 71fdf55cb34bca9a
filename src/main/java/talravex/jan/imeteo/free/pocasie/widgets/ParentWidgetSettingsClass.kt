/*
 * Empty AppCompatActivity base that widget settings screens can extend.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import androidx.appcompat.app.AppCompatActivity

open class ParentWidgetSettingsClass: AppCompatActivity() {

}
