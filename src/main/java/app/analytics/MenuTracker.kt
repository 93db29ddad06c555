/*
 * Maps DialogTracker callbacks to fixed analytics events. Showing the dialog logs the linked-card
 * count, and text entry or change logs a banner event with the text as "header". A button click
 * logs only for the GDrive menu item, and dismissal logs bCallMenu.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.linkitems.Result
import model.PaymentMethod
import app.payment.usecase.PaymentMethodSelector
import app.res.ResourceIds

class MenuTracker(
    private val analytics: EventHandler,
    private val getOwnedCachedPaymentMethodUseCase: PaymentMethodSelector,
) : DialogTracker {

    override fun onDialogShown() {
        val result = getOwnedCachedPaymentMethodUseCase.selectPaymentMethod()
        result.let {
            // Counts bank cards only when the selection is a Result.Success; a failure, null data
            // or null card list gives 0, and two cards send "2".
            val realCount = (result as? Result.Success<PaymentMethod>)?.data?.bankCards?.size ?: 0

            analytics.onEvent(
                AnalyticsEvent2(
                    "bAddBankCard",
                    mapOf(
                        "count_linked_card" to realCount.toString(),
                        "from" to ProfileSection.MENU.value,
                    ),
                ),
            )
        }
    }

    override fun onDialogTextEntered(data: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "wBannerNotification",
                mapOf("header" to data),
            ),
        )
    }

    override fun onDialogTextChanged(data: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "bBannerNotification",
                mapOf("header" to data),
            ),
        )
    }

    override fun onDialogButtonClicked(id: Int) {
        // Any other button id sends nothing.
        if (id == ResourceIds.menuItemGDrive) {
            analytics.onEvent(
                AnalyticsEvent2("bGDriveMenuBtn"),
            )
        }
    }

    override fun onDialogDismissed() {
        analytics.onEvent(
            AnalyticsEvent2("bCallMenu"),
        )
    }
}
