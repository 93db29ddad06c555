/*
 * Writes SuccessMessageResponse and SuccessDoubleMessageResponse to a Parcel, rewinds it and reads
 * each back through its CREATOR. It checks that the message, the success flag and the error code
 * survive.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuccessMessageResponseTest {

    @Test
    fun aParcelledAnswerKeepsItsMessageOutcomeAndErrorCode() {
        val parcel = Parcel.obtain()
        // success is false and the third argument is null, so a null field is written between set
        // ones.
        SuccessMessageResponse("No seats", false, null, ApiError("NoBrariTix")).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        val back = SuccessMessageResponse.CREATOR.createFromParcel(parcel)
        assertEquals("No seats", back.message)
        assertEquals(false, back.success)
        assertEquals("NoBrariTix", back.error?.code)
        parcel.recycle()
    }

    @Test
    fun aParcelledDoubleMessageKeepsBothMessagesTheOutcomeAndTheError() {
        val parcel = Parcel.obtain()
        // The second message goes through the constructor and the other three fields are set
        // afterwards, so both paths are covered.
        SuccessDoubleMessageResponse("Card saved").apply { message = "Paid"; success = true; error = ApiError("E1") }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        val back = SuccessDoubleMessageResponse.CREATOR.createFromParcel(parcel)
        // Joining the four values into one string compares them all in a single assertion.
        assertEquals("Paid Card saved true E1", "${back.message} ${back.secondMessage} ${back.success} ${back.error?.code}")
        parcel.recycle()
    }
}
