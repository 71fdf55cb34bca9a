// Stands in for what the Kotlin Android Extensions plugin generates for layout act_set_act_weather_fragment (the ids
// ActWeatherWidgetSettings, ActWeatherWidget11Settings, NewsWidgetSettings and LightningWidgetSettings read):
// each is the activity's findViewById; an <include> is a View.
package kotlinx.android.synthetic.main.act_set_act_weather_fragment

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Spinner
import de.hdodenhof.circleimageview.CircleImageView
import talravex.jan.imeteo.free.pocasie.R

/**
 * Each of these properties calls findViewById afresh on every read, whereas code generated by the
 * Kotlin Android Extensions plugin caches each found view per activity.
 */
val Activity.act_weather_widget_1_1_sample: View get() = findViewById(R.id.act_weather_widget_1_1_sample)
val Activity.act_weather_widget_sample: View get() = findViewById(R.id.act_weather_widget_sample)
val Activity.background_color_imageview: CircleImageView get() = findViewById(R.id.background_color_imageview)
val Activity.background_color_layout: LinearLayout get() = findViewById(R.id.background_color_layout)
val Activity.decimal_point__checkBox: CheckBox get() = findViewById(R.id.decimal_point__checkBox)
val Activity.details_checkBox: CheckBox get() = findViewById(R.id.details_checkBox)
val Activity.find_location_edit_text: LinearLayout get() = findViewById(R.id.find_location_edit_text)
val Activity.forecast_type_buttons: RadioGroup get() = findViewById(R.id.forecast_type_buttons)
val Activity.load_GPS_progressBar: ProgressBar get() = findViewById(R.id.load_GPS_progressBar)
val Activity.news_type_layout: LinearLayout get() = findViewById(R.id.news_type_layout)
val Activity.news_type_spinner: Spinner get() = findViewById(R.id.news_type_spinner)
val Activity.news_widget_sample: FrameLayout get() = findViewById(R.id.news_widget_sample)
val Activity.ok_button: Button get() = findViewById(R.id.ok_button)
val Activity.rounded_corners_checkbox: CheckBox get() = findViewById(R.id.rounded_corners_checkbox)
val Activity.show_images_checkBox: CheckBox get() = findViewById(R.id.show_images_checkBox)
val Activity.text_color_imageview: CircleImageView get() = findViewById(R.id.text_color_imageview)
val Activity.text_color_layout: LinearLayout get() = findViewById(R.id.text_color_layout)
val Activity.update_interval_spinner: Spinner get() = findViewById(R.id.update_interval_spinner)
val Activity.weather_background_checkBox: CheckBox get() = findViewById(R.id.weather_background_checkBox)
val Activity.widget_transparency_seekBar: SeekBar get() = findViewById(R.id.widget_transparency_seekBar)
