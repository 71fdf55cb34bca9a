/*
 * Maps a Calendar date to a MoonType. update, the only public method, clears the time of day and
 * lets computeMoonPhase turn the next day's date into days elapsed in the lunar cycle.
 * getPhaseText then buckets the whole-day count. The caller's Calendar is changed in place: it
 * moves one day forward and ends at 23:59:59. calculateMoonPhase and secondCalculation each reach
 * a MoonType through their own day-count formula.
 */
package talravex.jan.imeteo.free.pocasie.helpers.mooncalculations.methods

import java.util.Calendar
import kotlin.math.floor

import talravex.jan.imeteo.free.pocasie.helpers.mooncalculations.enums.MoonType

class MoonPhaseCalculator {

    companion object {
        private const val MOON_PHASE_LENGTH = 29.530588853
    }

    /**
     * Returns a value in [0, MOON_PHASE_LENGTH). It reads only year, month and day, after the add
     * below has moved the caller's calendar one day ahead.
     */
    private fun computeMoonPhase(calendar: Calendar): Double {
        calendar.add(Calendar.DATE, 1)

        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        var yearD = year.toDouble()
        val monthD = month.toDouble()
        val dayD = day.toDouble()
        // Gives 1 for January and February and 0 otherwise, so those two months count in the
        // previous year: month 2 gives floor(1.0) = 1, and month 3 gives floor(0.9) = 0.
        var values = (12 - monthD) / 10
        values = floor(values)
        yearD -= values
        // Shifts months so that March is 0 and February is 11. February then adds floor(11 * 30.6
        // + 0.5) = 337 days.
        var monthD2 = month + 9
        if (monthD2 >= 12) {
            monthD2 -= 12
        }
        var firstPart = yearD + 4712
        firstPart *= 365.25
        values = floor(firstPart)
        val monthPart = floor(monthD2 * 30.6 + 0.5)
        var sqrDayD = dayD + values + monthPart

        var finalBeforeCentury: Double
        // Century term: for yearD 2024, floor(20.24 + 49) = 69 and floor(69 * 0.75) = 51, so the
        // correction below subtracts 13.
        var finalAfterCentury = yearD / 100 + 49
        finalBeforeCentury = floor(finalAfterCentury)
        finalAfterCentury = finalBeforeCentury * 0.75
        finalAfterCentury = floor(finalAfterCentury)

        sqrDayD += 59
        // Gregorian calendar correction
        if (sqrDayD > 2299160) {
            sqrDayD -= finalAfterCentury - 38
        }
        // Divides the days since the reference count by the cycle length; the fractional part
        // times that length gives the days into the current cycle.
        var allDays = sqrDayD - 2451550.1
        allDays /= MOON_PHASE_LENGTH
        val fractPart = allDays - floor(allDays)
        return if (fractPart < 0) {
            (fractPart + 1) * MOON_PHASE_LENGTH
        } else {
            fractPart * MOON_PHASE_LENGTH
        }
    }

    /**
     * Multiplies the fractional part of the day count in 29.53-day cycles by 8, so a fraction of
     * 0.55 yields 4, which is FULL_MOON.
     */
    private fun calculateMoonPhase(calendar: Calendar): MoonType {
        var year = calendar[Calendar.YEAR]
        var month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        var c: Double
        if (month < 3) {
            year--
            month += 12
        }
        c = 365.25 * year + 30.6 * (month + 1) + day - 694039.09
        c /= 29.53
        //the current phase
        val phase = ((c - c.toInt().toDouble()) * 8).toInt()
        return when (if (phase == 8) 0 else phase) {
            0 -> MoonType.NEW_MOON
            1 -> MoonType.WAXING_CRESCENT
            2 -> MoonType.FIRST_QUARTER
            3 -> MoonType.WAXING_GIBBOUS
            4 -> MoonType.FULL_MOON
            5 -> MoonType.WANING_GIBBOUS
            6 -> MoonType.LAST_QUARTER
            7 -> MoonType.WANING_CRESCENT
            else -> MoonType.NEW_MOON
        }
    }

    private fun secondCalculation(calendar: Calendar): MoonType {
        var year = calendar[Calendar.YEAR]
        var month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        var difference: Double
        var fullMoonDay: Int
        if (month < 3) {
            year--
            month += 12
        }
        val century = year / 100
        val centuryCorrection = 2 - century + century / 4
        year += 4716
        ++month
        val c = (365.25 * year).toInt()
        val e = (30.6001 * month).toInt()
        val jd = centuryCorrection + day + c + e - 1524.5 /* jd is the julian day */
        difference = (jd - 2451549.5) / 29.53 /* divide by the moon cycle (29.53 days) */
        fullMoonDay = difference.toInt()
        difference -= fullMoonDay /* subtract integer part to leave the fractional part of the cycle */
        difference *= 29.53 /* days elapsed in synodic (lunar monthly) cycle */
        // Holds the whole days into the cycle after rounding, so 29.6 becomes 30 and falls into
        // the last branch, WANING_CRESCENT.
        fullMoonDay =
            Math.round(difference).toInt() // as a whole number of days, rounding to closest day
        if (fullMoonDay == 0) {
            return MoonType.NEW_MOON
        }
        return if (fullMoonDay in 1..6) {
            MoonType.WAXING_CRESCENT
        } else if (fullMoonDay == 7) {
            MoonType.FIRST_QUARTER
        } else if (fullMoonDay in 8..14) {
            MoonType.WAXING_GIBBOUS
        } else if (fullMoonDay == 15) {
            MoonType.FULL_MOON
        } else if (fullMoonDay in 16..22) {
            MoonType.WANING_GIBBOUS
        } else if (fullMoonDay == 23) {
            MoonType.LAST_QUARTER
        } else {
            MoonType.WANING_CRESCENT
        }
    }

    /**
     * Days 0, 7, 15 and 23 get the named points of the cycle. The ranges between them get the
     * crescent and gibbous phases, and 24 or more gets WANING_CRESCENT.
     */
    private fun getPhaseText(phaseIndex: Int): MoonType {
        return if (phaseIndex == 0) {
            MoonType.NEW_MOON
        } else if (phaseIndex in 1..6) {
            MoonType.WAXING_CRESCENT
        } else if (phaseIndex == 7) {
            MoonType.FIRST_QUARTER
        } else if (phaseIndex in 8..14) {
            MoonType.WAXING_GIBBOUS
        } else if (phaseIndex == 15) {
            MoonType.FULL_MOON
        } else if (phaseIndex in 16..22) {
            MoonType.WANING_GIBBOUS
        } else if (phaseIndex == 23) {
            MoonType.LAST_QUARTER
        } else {
            MoonType.WANING_CRESCENT
        }
    }

    fun update(calendar: Calendar): MoonType {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.HOUR] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val phase = computeMoonPhase(calendar)
        // phase stays below about 29.53, so floor gives 0 to 29 and % 30 leaves it unchanged. For
        // example, 15.7 gives 15, which is FULL_MOON.
        val value = ((floor(phase)) % 30).toInt()
        val moonType = getPhaseText(value)
        // These fields stay set on the caller's calendar, which computeMoonPhase has already moved
        // to the next date.
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        return moonType
    }
}
