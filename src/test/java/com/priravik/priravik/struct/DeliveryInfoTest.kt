/*
 * Checks where DeliveryInfo puts receivers by point position, and that the class comes back whole
 * from a Parcel.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeliveryInfoTest {

    @Test
    fun receiversAreAddressedByOneBasedPointPositionAndAppendOnlyRightPastTheEnd() {
        val info = DeliveryInfo()
        info.setReceiver(2, DeliveryInfo.Receiver("first", "1"))
        // Both calls pass position 2, yet the test expects them at positions 1 and 2, with the
        // second receiver appended after the first.
        info.setReceiver(2, DeliveryInfo.Receiver("second", "2"))

        assertEquals("first", info.getReceiverAt(1)?.name)
        assertEquals("second", info.getReceiverAt(2)?.name)
        assertNull(info.getReceiverAt(3))
        // Position 5 lies beyond the end of a two-receiver list, so setReceiver returns a failed
        // Result and the list stays at 2.
        assertTrue(info.setReceiver(5, DeliveryInfo.Receiver("far", "5")).isFailure)
        assertEquals(2, info.receivers?.size)
    }

    @Test
    fun survivesAParcelRoundTripWithAMissingSender() {
        // No sender is passed, so the round trip covers a missing sender along with info and one
        // receiver.
        val info = DeliveryInfo(info = "door 3", receivers = mutableListOf(DeliveryInfo.Receiver("a", "b")))
        val parcel = Parcel.obtain()
        info.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        // Compared by DeliveryInfo's equals against the object that was written.
        assertEquals(info, DeliveryInfo.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
