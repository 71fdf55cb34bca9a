/*
 * Wind speed units; the constructor strings are plain parameters and are not stored as properties.
 */
package talravex.jan.imeteo.free.pocasie.helpers.enums

enum class WindType(unitType: String, name: String) {
    MeterPerSecond("m/s", "Meter per Hour"),
    KilometerPerHour("km/h", "Kilometer per Hour");

    companion object {
        fun getType(paramString: String): WindType {
            for (type in WindType.values()) {
                // Here name is the enum constant name, such as "kilometerperhour", not the label
                // argument; unknown input gives MeterPerSecond.
                if (type.name.equals(paramString, ignoreCase = true)) {
                    return type
                }
            }
            return WindType.MeterPerSecond
        }
    }
}
