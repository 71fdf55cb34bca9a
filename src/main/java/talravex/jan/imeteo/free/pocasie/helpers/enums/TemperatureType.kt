/*
 * Temperature units, each with a display key, a description and an unlocked flag; only Celsius is
 * unlocked.
 */
package talravex.jan.imeteo.free.pocasie.helpers.enums

enum class TemperatureType(val key:String, val desc: String, val isUnlocked: Boolean){
    Celsius("C", "Celsius", true),
    Fahrenheit("\ufffd\ufffdF", "Fahrenheit",false),
    Kelvin("K", "Kelvin",false);

    companion object {
        /**
         * Compares constant names ignoring case, not keys: "kelvin" gives Kelvin, while "K" or
         * unknown text gives Celsius.
         */
        fun getType(paramString: String): TemperatureType {
            for (type in TemperatureType.values()) {
                if (type.name.equals(paramString, ignoreCase = true)) {
                    return type
                }
            }
            return TemperatureType.Celsius
        }
    }
}
