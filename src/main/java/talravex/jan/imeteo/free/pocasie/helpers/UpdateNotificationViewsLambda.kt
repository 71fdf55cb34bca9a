/*
 * Function object that writes one weather icon resource and one description text into both the
 * collapsed and the expanded notification RemoteViews. It then passes both views to the
 * scheduler's createNotification.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import android.widget.RemoteViews

import talravex.jan.imeteo.free.pocasie.R

internal class UpdateNotificationViewsLambda(private val scheduler: WeatherNotificationJobScheduler,
                                             private val collapsedView: RemoteViews,
                                             private val bigView: RemoteViews,
                                             private val weatherIcon: Int,
                                             private val weatherDescriptionSK: String) : Function1<WeatherNotificationJobScheduler, Unit> {
    override fun invoke(p1: WeatherNotificationJobScheduler) {

        // Both layouts use the same view IDs, so identical calls fill each one.
        collapsedView.apply {
            setImageViewResource(R.id.weather_icon_imageView, weatherIcon)
            setTextViewText(R.id.weather_description_textview, weatherDescriptionSK)
        }
        bigView.apply {
            setImageViewResource(R.id.weather_icon_imageView, weatherIcon)
            setTextViewText(R.id.weather_description_textview, weatherDescriptionSK)
        }

        // Called last, so both views already carry the icon and text when they are passed on.
        scheduler.createNotification(collapsedView, bigView)
    }
}
