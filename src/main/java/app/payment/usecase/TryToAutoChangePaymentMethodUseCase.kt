/*
 * Decides whether to make the card payment method the current item after the methods list changes.
 * It compares the bank card counts of the last "Card" method in the old list and in the new one.
 */
package app.payment.usecase

import dagger.Lazy
import app.mapping7.OrderMapper
import model.PaymentMethod
import app.payments.ItemHolder

class TryToAutoChangePaymentMethodUseCase(
    changePaymentMethodRepositoryLazy: Lazy<ItemHolder>
) {

    private val changePaymentMethodRepository by lazy {
        changePaymentMethodRepositoryLazy.get()
    }

    fun autoChangePaymentMethod(
        prev: List<PaymentMethod>,
        current: List<PaymentMethod>
    ) {
        // Nothing happens on a first load with an empty prior list, or when the new list is empty.
        if (prev.isNotEmpty() && current.isNotEmpty()) {
            val oldCard = prev.lastOrNull { it.type == "Card" }
            val newCard = current.lastOrNull { it.type == "Card" }
            // A missing card method or null bankCards counts as 0; for example, old 1 and new 2
            // triggers setItem, while 2 and 2, or 2 and 1, does not.
            val oldCardCount = oldCard?.bankCards?.size ?: 0
            val newCardCount = newCard?.bankCards?.size ?: 0

            // Switch to the card method once it has gained bank cards
            if (oldCardCount < newCardCount && newCard != null) {
                    changePaymentMethodRepository.setItem(OrderMapper.toData(newCard))
            }
        }
    }
}
