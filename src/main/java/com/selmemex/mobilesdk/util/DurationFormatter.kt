/*
 * Turns a count of seconds into a short readable duration of at most two units. formatDuration
 * walks the units from years down, takes the whole count of each unit and subtracts it from the
 * remainder, and asks the given instance's formatUnitName to render each non-zero part. On API 28
 * and above, ICU's MeasureFormat produces wide text in the instance's locale; below that, fixed
 * English words are used.
 */
package com.selmemex.mobilesdk.util

import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.os.Build
import java.util.Locale

/**
 * Holds only the locale; formatting goes through the companion's formatDuration, which takes an
 * instance as its first argument.
 */
class DurationFormatter(
    private val locale: Locale
) {
    companion object {
        fun formatDuration(formatter: DurationFormatter, seconds: Long, smallestUnit: DurationUnit = DurationUnit.SECOND): String {
            var currentSeconds = seconds
            val resultList = mutableListOf<String>()
            // Units are visited in enum declaration order, so reordering DurationUnit changes the
            // result; a month counts as 30 days and a year as 365. Trace for 90061 s: no years,
            // months or weeks; 1 day leaves 3661, 1 hour leaves 61, 1 minute leaves 1, and 1
            // second remains.
            for (unit in DurationUnit.values()) {
                val value = when (unit) {
                    DurationUnit.YEAR -> currentSeconds / 60 / 60 / 24 / 365
                    DurationUnit.MONTH -> currentSeconds / 60 / 60 / 24 / 30
                    DurationUnit.WEEK -> currentSeconds / 60 / 60 / 24 / 7
                    DurationUnit.DAY -> currentSeconds / 60 / 60 / 24
                    DurationUnit.HOUR -> currentSeconds / 60 / 60
                    DurationUnit.MINUTE -> currentSeconds / 60
                    DurationUnit.SECOND -> currentSeconds
                }
                when (unit) {
                    DurationUnit.YEAR -> currentSeconds -= value * 60 * 60 * 24 * 365
                    DurationUnit.MONTH -> currentSeconds -= value * 60 * 60 * 24 * 30
                    DurationUnit.WEEK -> currentSeconds -= value * 60 * 60 * 24 * 7
                    DurationUnit.DAY -> currentSeconds -= value * 60 * 60 * 24
                    DurationUnit.HOUR -> currentSeconds -= value * 60 * 60
                    DurationUnit.MINUTE -> currentSeconds -= value * 60
                    DurationUnit.SECOND -> currentSeconds -= value
                }
                if (value > 0) {
                    resultList.add(
                        formatter.formatUnitName(
                            measure = value,
                            unit = unit
                        )
                    )
                }
                // Stopping here drops any smaller remainder without rounding: 5400 s gives "1
                // hour, 30 minutes" with MINUTE but just "1 hour" with HOUR. If no part reached
                // one whole unit, a zero of smallestUnit is added, so the result is never empty;
                // negative input also ends as that zero, since its truncated quotients never
                // exceed 0.
                if (unit == smallestUnit) {
                    if (resultList.isEmpty()) {
                        resultList.add(
                            formatter.formatUnitName(
                                measure = 0,
                                unit = unit
                            )
                        )
                    }
                    break
                }
            }
            // At most two parts are kept, so the 90061 s trace gives "1 day, 1 hour". Zero units
            // are never added, so 1 day plus 5 seconds reads "1 day, 5 seconds".
            if (resultList.size >= 2) {
                return "${resultList[0]}, ${resultList[1]}"
            } else {
                return resultList.joinToString(", ")
            }
        }
    }

    enum class DurationUnit {
        YEAR, MONTH, WEEK, DAY, HOUR, MINUTE, SECOND
    }

    /**
     * Measure takes any Number, so both the Long counts and the literal 0 work; each call builds a
     * new MeasureFormat for the stored locale.
     */
    private fun formatUnitName(measure: Number, unit: DurationUnit): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val measureFormat = MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE)
            return when (unit) {
                DurationUnit.YEAR -> {
                    val measureEntity = Measure(measure, MeasureUnit.YEAR)
                    measureFormat.formatMeasures(measureEntity)
                }
                DurationUnit.MONTH -> {
                    val measureEntity = Measure(measure, MeasureUnit.MONTH)
                    measureFormat.formatMeasures(measureEntity)
                }
                DurationUnit.WEEK -> {
                    val measureEntity = Measure(measure, MeasureUnit.WEEK)
                    measureFormat.formatMeasures(measureEntity)
                }
                DurationUnit.DAY -> {
                    val measureEntity = Measure(measure, MeasureUnit.DAY)
                    measureFormat.formatMeasures(measureEntity)
                }
                DurationUnit.HOUR -> {
                    val measureEntity = Measure(measure, MeasureUnit.HOUR)
                    measureFormat.formatMeasures(measureEntity)
                }
                DurationUnit.MINUTE -> {
                    val measureEntity = Measure(measure, MeasureUnit.MINUTE)
                    measureFormat.formatMeasures(measureEntity)
                }
                DurationUnit.SECOND -> {
                    val measureEntity = Measure(measure, MeasureUnit.SECOND)
                    measureFormat.formatMeasures(measureEntity)
                }
            }
        } else {
            // Ignores the locale and always uses the same English plural word for each unit.
            return when (unit) {
                DurationUnit.YEAR -> "$measure years"
                DurationUnit.MONTH -> "$measure months"
                DurationUnit.WEEK -> "$measure weeks"
                DurationUnit.DAY -> "$measure days"
                DurationUnit.HOUR -> "$measure hours"
                DurationUnit.MINUTE -> "$measure minutes"
                DurationUnit.SECOND -> "$measure seconds"
            }
        }
    }
}
