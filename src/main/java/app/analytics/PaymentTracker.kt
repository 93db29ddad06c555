/*
 * Declares the payment methods screen's tracking calls: reading a possibly null argument Bundle,
 * and the premium, account, method change, card add or delete, history and top-up events.
 */
package app.analytics

import android.os.Bundle
import app.bankcard2.PaymentMethodUi

/** The payment methods screen's analytics, as PaymentAnalytics sends them. */
interface PaymentTracker {
    fun readArguments(bundle: Bundle?)
    fun trackPremium()
    fun trackAccount(method: PaymentMethodUi?)
    fun trackPaymentChange(oldMethod: PaymentMethodUi?, method: PaymentMethodUi?)
    fun trackHistory()
    fun trackAddCard(countLinkedCard: Int, addCardSource: ProfileSection)
    fun trackDeleteCard()
    fun trackReplenish()
    fun trackPremiumInfo()
}
