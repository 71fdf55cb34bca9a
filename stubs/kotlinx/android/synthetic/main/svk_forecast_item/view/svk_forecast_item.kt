// Stands in for what the Kotlin Android Extensions plugin generates for layout svk_forecast_item (the ids
// SvkForecastExpAdapter reads on a row view): each is the row's findViewById.
package kotlinx.android.synthetic.main.svk_forecast_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import talravex.jan.imeteo.free.pocasie.R

val View.svk_forecast_today_header: TextView get() = findViewById(R.id.svk_forecast_today_header)
val View.svk_forecast_weather_icon: ImageView get() = findViewById(R.id.svk_forecast_weather_icon)
val View.svk_forecast_day_tv: TextView get() = findViewById(R.id.svk_forecast_day_tv)
val View.svk_forecast_date_tv: TextView get() = findViewById(R.id.svk_forecast_date_tv)
val View.svk_forecast_weather_tv: TextView get() = findViewById(R.id.svk_forecast_weather_tv)
val View.svk_forecast_temp_max_tv: TextView get() = findViewById(R.id.svk_forecast_temp_max_tv)
val View.svk_forecast_temp_min_tv: TextView get() = findViewById(R.id.svk_forecast_temp_min_tv)
val View.extend_info_tv: TextView get() = findViewById(R.id.extend_info_tv)
