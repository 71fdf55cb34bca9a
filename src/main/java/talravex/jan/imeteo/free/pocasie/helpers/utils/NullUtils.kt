/*
 * Returns an empty string for null and passes any other string through unchanged.
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

object NullUtils {
    fun emptyStringIfNull(string: String?): String {
        return string ?: ""
    }
}
