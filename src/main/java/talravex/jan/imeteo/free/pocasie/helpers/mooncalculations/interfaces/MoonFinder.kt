/*
 * Declares a single check, isMoonBefore, over two Double values.
 */
package talravex.jan.imeteo.free.pocasie.helpers.mooncalculations.interfaces

interface MoonFinder {

    fun isMoonBefore(firstValue: Double, secondValue: Double): Boolean
}
