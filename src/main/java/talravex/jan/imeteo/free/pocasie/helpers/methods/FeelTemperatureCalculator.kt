/*
 * Returns a felt temperature to two decimals: humidex from the dew point at 15 or above, otherwise
 * wind chill if a wind speed is given, otherwise the temperature itself.
 */
package talravex.jan.imeteo.free.pocasie.helpers.methods

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.exp
import kotlin.math.pow

class FeelTemperatureCalculator(val temperature: Double) {

    /**
     * At 15 or above with no dew point, a given wind speed still selects wind chill. minOf keeps
     * that result at or below the temperature, so 10 with wind 0 gives min(10, 19.335) = 10.
     */
    fun calculateFeelTemperature(dewpoint: Double?, windSpeed: Double?): Double {
        return if (temperature >= 15 && dewpoint != null) {
            // humidex from the dew point
            roundDoubleTo2Decimals(
                (temperature
                        + (exp(
                    (0.0036608581051398447
                            - 1 / (dewpoint + 273.16))
                            * 5417.753
                )
                        * 6.11 - 10)
                        * 0.5555)
            )
        } else if (windSpeed != null) {
            // wind chill
            roundDoubleTo2Decimals(
                minOf(temperature, 13.12
                        + 0.6215 * temperature
                        - 11.37 * windSpeed.pow(
                    0.16
                )
                        + 0.3965
                        * temperature * windSpeed.pow(0.16))
            )
        } else {
            roundDoubleTo2Decimals(temperature)
        }
    }

    /**
     * BigDecimal.valueOf goes through the double's decimal string, so 2.345 rounds half up to
     * 2.35.
     */
    private fun roundDoubleTo2Decimals(number: Double) = BigDecimal.valueOf(number)
        .setScale(2, RoundingMode.HALF_UP)
        .toDouble()
}
