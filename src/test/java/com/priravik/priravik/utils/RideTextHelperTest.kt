/*
 * Checks RideTextHelper's driver-arrival texts and its merging of option lists against fixed
 * inputs and expected outputs.
 */
package com.priravik.priravik.utils

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.priravik.priravik.struct.Option
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RideTextHelperTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Two variants split by "|||": the first, with the minutes placeholder, is used above the
     * threshold, the second at or below it.
     */
    private val status = "Driver in #minutes_to_driver_in_place# min|||Driver is near"

    @Test
    fun arrivalStatusFillsRoundedUpMinutesAboveTheThresholdAndSwitchesVariantAtIt() {
        // 301000 ms is about 5.02 minutes, rounded up to 6 and above the threshold of 5; 300000 ms
        // is exactly 5 and gives the second variant. A text without the separator comes back
        // unchanged.
        assertEquals("Driver in 6 min", RideTextHelper.getDriverArrivalStatus(status, 301_000, 5))
        assertEquals("Driver is near", RideTextHelper.getDriverArrivalStatus(status, 300_000, 5))
        assertEquals("No driver yet", RideTextHelper.getDriverArrivalStatus("No driver yet", 900_000, 5))
        // minutesOverThreshold gives the rounded-up minutes, 6, while they exceed the threshold,
        // and 0 once the threshold is 6.
        assertEquals(6, RideTextHelper.minutesOverThreshold(301_000, 5))
        assertEquals(0, RideTextHelper.minutesOverThreshold(301_000, 6))
    }

    @Test
    fun arrivalTimeSaysArrivingNowLateOrRemainingMinutes() {
        // 61000 ms rounds up to 2 minutes, 500 ms counts as arriving now, and -90000 ms, a minute
        // and a half late, is shown as 1 minute.
        assertEquals("Arrival in 2 min", RideTextHelper.formatArrivalTime(context, 61_000))
        assertEquals("The driver is arriving now", RideTextHelper.formatArrivalTime(context, 500))
        assertEquals("Late by 1 min", RideTextHelper.formatArrivalTime(context, -90_000))
    }

    @Test
    fun mergedOptionsFollowTheOrderAndKeepOwnValuesOfNotReusedOnes() {
        val mine = listOf(Option(id = 1, value = "a"), Option(id = 2, value = "b"))
        val received = listOf(Option(id = 2, value = "B", useNoRepeat = 1), Option(id = 3, value = "C"))
        // With the flag true, id 2 takes the received value because its useNoRepeat is 1, and id 3
        // is left out because mine has no id 3; with false, mine keeps its own values; with mine
        // null the received list is used as it is.
        assertEquals(listOf("a", "B"), RideTextHelper.mergeOptions(mine, received, true)!!.map { it.value })
        assertEquals(listOf("a", "b"), RideTextHelper.mergeOptions(mine, received, false)!!.map { it.value })
        assertEquals(listOf("B", "C"), RideTextHelper.mergeOptions(null, received, false)!!.map { it.value })
    }
}
