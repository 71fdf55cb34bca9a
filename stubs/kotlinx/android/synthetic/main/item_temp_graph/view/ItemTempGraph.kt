// Stands in for what the Kotlin Android Extensions plugin generates for layout item_temp_graph, view
// variant (the ids QuickOverViewDailyGraphAdapter reads through itemView): each is the view's findViewById.
package kotlinx.android.synthetic.main.item_temp_graph.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import talravex.jan.imeteo.free.pocasie.R

val View.date_textview: TextView get() = findViewById(R.id.date_textview)
val View.temp_day_textview: TextView get() = findViewById(R.id.temp_day_textview)
val View.temp_night_textview: TextView get() = findViewById(R.id.temp_night_textview)
val View.weather_imageview: ImageView get() = findViewById(R.id.weather_imageview)
val View.temp_bar_day_view: ProgressBar get() = findViewById(R.id.temp_bar_day_view)
val View.temp_bar_night_view: ProgressBar get() = findViewById(R.id.temp_bar_night_view)
