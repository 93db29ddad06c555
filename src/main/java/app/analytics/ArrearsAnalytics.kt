/*
 * Reports arrears dialog callbacks from DebtDialogListener to the EventHandler, one event per
 * call. Only the debt-state event reads more data: when there is debt it asks
 * PaymentMethodSelector for the cached payment method and reports whether it holds bank cards.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.debt.DebtDialogListener
import app.linkitems.Result
import app.payment.usecase.PaymentMethodSelector

internal class ArrearsAnalytics(
    private val analytics: EventHandler,
    private val getOwnedCachedPaymentMethodUseCase: PaymentMethodSelector,
) : DebtDialogListener {
    /**
     * A null button code is sent as an empty type.
     */
    override fun onButtonClick(buttonCode: String?) {
        analytics.onEvent(
            AnalyticsEvent2(
                "bArrearsAction",
                mapOf("type" to buttonCode.orEmpty()),
            ),
        )
    }

    override fun onHasDebtChanged(hasDebt: Boolean) {
        analytics.onEvent(
            AnalyticsEvent2(
                "wArrears",
                mutableMapOf<String, String>(
                    "is_arrears" to if (hasDebt) "1" else "0",
                ).apply {
                    // is_card is added only when hasDebt is true; a non-Success result or a null
                    // or empty card list gives 0, e.g. hasDebt false sends only is_arrears 0.
                    if (hasDebt) {
                        val result = getOwnedCachedPaymentMethodUseCase.selectPaymentMethod()
                        val paymentMethod = if (result is Result.Success) result.data else null
                        // "1" when the cached payment method has at least one card
                        put("is_card", if (!paymentMethod?.bankCards.isNullOrEmpty()) "1" else "0")
                    }
                },
            ),
        )
    }

    override fun onDismiss() {
        analytics.onEvent(
            AnalyticsEvent2(
                "bArrears",
            ),
        )
    }

    override fun onDebtCountChanged(debtCount: Int) {
        analytics.onEvent(
            AnalyticsEvent2(
                "wArrearsMore",
                mapOf("count" to debtCount.toString()),
            ),
        )
    }
}
