/*
 * Pressure units, each with a display key, a description and an unlocked flag; only HectoPascal is
 * unlocked.
 */
package talravex.jan.imeteo.free.pocasie.helpers.enums

enum class PressureType(val key:String, val desc: String, val isUnlocked: Boolean){
    HectoPascal("hPa", "HectoPascal", true),
    KiloPascal("kPa", "KiloPascal",false),
    Pascal("Pa", "Pascal",false);

    companion object {
        /**
         * Compares constant names ignoring case, not keys: "pascal" gives Pascal, while "kpa"
         * falls back to HectoPascal.
         */
        fun getType(paramString: String): PressureType {
            for (type in PressureType.values()) {
                if (type.name.equals(paramString, ignoreCase = true)) {
                    return type
                }
            }
            return PressureType.HectoPascal
        }
    }
}
