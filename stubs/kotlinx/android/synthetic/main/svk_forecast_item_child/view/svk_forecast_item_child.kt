// Stands in for what the Kotlin Android Extensions plugin generates for layout svk_forecast_item_child (the
// ids SvkForecastExpAdapter reads on a child row view): each is the row's findViewById.
package kotlinx.android.synthetic.main.svk_forecast_item_child.view

import android.view.View
import android.widget.TextView
import talravex.jan.imeteo.free.pocasie.R

val View.svk_forecast_child_description_tv: TextView get() = findViewById(R.id.svk_forecast_child_description_tv)
val View.svk_forecast_child_wind_tv: TextView get() = findViewById(R.id.svk_forecast_child_wind_tv)
val View.svk_forecast_child_bio_tv: TextView get() = findViewById(R.id.svk_forecast_child_bio_tv)
