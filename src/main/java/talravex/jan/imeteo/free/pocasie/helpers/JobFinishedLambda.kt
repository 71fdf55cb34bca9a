/*
 * Function object that ends the scheduler's job by calling jobFinished with its stored
 * jobParameters and false.
 */
package talravex.jan.imeteo.free.pocasie.helpers

internal class JobFinishedLambda(private val scheduler: WeatherNotificationJobScheduler) : Function1<WeatherNotificationJobScheduler, Unit> {
    override fun invoke(p1: WeatherNotificationJobScheduler) {
        scheduler.jobFinished(scheduler.jobParameters, false)
    }
}
