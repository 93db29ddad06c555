/*
 * Writes a PaymentMethodUi holding one BankCardUI to an Android Parcel, reads it back through
 * CREATOR expecting an equal object, and checks that findActiveCard returns that card.
 */
package app.bankcard2

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentMethodUiTest {
    @Test
    fun aMethodWithItsCardsComesBackFromAParcelAsWritten() {
        val card = BankCardUI(7L, "Visa", "ACTIVE", true, "**** 0001", "•••• 0001", true)
        val method = PaymentMethodUi(id = null, name = "Bank card", cards = listOf(card), personal = true, type = "Card")
        val parcel = Parcel.obtain()
        method.writeToParcel(parcel, 0)
        // Rewinding to position 0 is needed before reading; otherwise createFromParcel would start
        // reading after the written data.
        parcel.setDataPosition(0)

        assertEquals(method, PaymentMethodUi.CREATOR.createFromParcel(parcel))
        assertEquals(card, method.findActiveCard())
    }
}
