/*
 * Declares payment-method callbacks covering linked-card counts, method selection and changes,
 * paying, navigation and restoring state from a Bundle.
 */
package app.analytics

import android.os.Bundle
import app.bankcard2.PaymentMethodUi

interface PaymentMethodsView {
    fun onCardsCount(countLinkedCard: Int, addCardSource: ProfileSection)
    fun onAddCard()
    fun onMethodSelected(method: PaymentMethodUi?)
    fun onRefresh()
    fun onOpen()
    fun onBack()
    fun onPay()
    fun onMethodChanged(oldMethod: PaymentMethodUi?, method: PaymentMethodUi?)
    fun onRestore(bundle: Bundle?)
}
