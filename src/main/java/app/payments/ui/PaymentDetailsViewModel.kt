/*
 * Backs a payment details screen through LiveData. restoreState rebuilds the selected payment
 * method and the unbind card id from a saved Bundle, then publishes binding permission and a
 * details dataset. refreshBankCards refetches the payment methods, finds the selected one again
 * and republishes it with its cards. deleteBankCard calls refreshBankCards after a successful
 * delete. saveState writes the same two Bundle keys that restoreState reads. Call restoreState
 * first, because a refresh only updates details that restoreState has already set.
 */
package app.payments.ui

import android.os.Bundle
import zalbenor.ZalbeNorController
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.bankcard2.BankCardUI
import app.bankcard2.PaymentMethodUi
import app.domain.notifications.IsCardBindingAllowedUseCase
import app.linkitems.Result
import app.payment.usecase.DeleteBankCardUseCase
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.payment.usecase.SetDefaultBankCardUseCase
import auth.login.LoginSession
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.PaymentDetailsDataset
import dto.BaseResponseDto
import kotlinx.coroutines.launch
import mappers.toModel
import model.Binding

class PaymentDetailsViewModel(
    private val legacyLoginDataHolder: LoginSession,
    private val isCardBindingAllowedUseCase: IsCardBindingAllowedUseCase,
    private val setDefaultBankCardUseCase: SetDefaultBankCardUseCase,
    private val deleteDefaultBankCardUseCase: DeleteBankCardUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val zalbeNorController: ZalbeNorController,
) : BaseViewModel() {

    private val mutableCardBindingAllowed = MutableLiveData<Boolean>()
    val cardBindingAllowed: LiveData<Boolean> = mutableCardBindingAllowed

    private val mutableDetails = MutableLiveData<PaymentDetailsDataset>()
    val details: LiveData<PaymentDetailsDataset> = mutableDetails

    private val mutableBankCards = MutableLiveData<List<BankCardUI>>()
    val bankCards: LiveData<List<BankCardUI>> = mutableBankCards

    private val mutableDeletedCard = MutableLiveData<Pair<Long, Binding>>()
    val deletedCard: LiveData<Pair<Long, Binding>> = mutableDeletedCard

    private val mutableMessage = MutableLiveData<BaseResponseDto>()
    val message: LiveData<BaseResponseDto> = mutableMessage

    private var selectedPaymentMethod: PaymentMethodUi? = null
    /**
     * -1 means no card; deleteBankCard rejects any negative id.
     */
    private var unbindCardId: Long = -1

    fun deleteBankCard(methodId: Int?, cardId: Long?) {
        // A null id or a negative card id, such as the -1 default, ends the call before any
        // request is made.
        if (methodId == null || cardId == null || cardId < 0) return
        launch {
            when (val result = deleteDefaultBankCardUseCase.deleteBankCard(methodId, cardId)) {
                is Result.Success -> {
                    // reset runs before the deletion is posted and the list is refetched; a failed
                    // delete does neither.
                    zalbeNorController.reset()
                    // notify about deleting
                    mutableDeletedCard.postValue(Pair(cardId, result.data))
                    refreshBankCards()
                }
                else -> {
                    return@launch
                }
            }
        }
    }

    fun restoreState(savedInstanceState: Bundle?) {
        selectedPaymentMethod = savedInstanceState?.let { BundleCompat.getParcelable(it, "payment_method", PaymentMethodUi::class.java) }
        // -1 applies only when the bundle itself is null; a bundle without this key gives Bundle's
        // default of 0.
        unbindCardId = savedInstanceState?.getLong("unbind_card") ?: -1
        val userInfo = legacyLoginDataHolder.userInfo
        val hasPromo = (userInfo?.enablePromo ?: 0) > 0
        // Needs both conditions. For example, enablePromo 1 with a blank or null bonusPrompt gives
        // false.
        val isCardBindingAllowed = hasPromo && !selectedPaymentMethod?.bonusPrompt.isNullOrBlank()
        mutableCardBindingAllowed.setValue(isCardBindingAllowed)
        launch {
            val methodUi = selectedPaymentMethod
            // The use case's answer goes only into the dataset, not into cardBindingAllowed set
            // above.
            val isBindingAllowed = isCardBindingAllowedUseCase.invoke()
            mutableDetails.setValue(PaymentDetailsDataset(methodUi, hasPromo, isBindingAllowed))
        }
    }

    fun saveState(outState: Bundle) {
        outState.putParcelable("payment_method", selectedPaymentMethod)
        outState.putLong("unbind_card", unbindCardId)
    }

    fun refreshBankCards() {
        launch {
            val result = fetchPaymentMethodsUseCase.fetchPaymentMethods(null, null, null)
            val paymentMethods = (result as? Result.Success)?.data
            if (paymentMethods != null) {
                val selectedMethodId = selectedPaymentMethod
                // match by method id first, then fall back to the method type
                var method = paymentMethods.firstOrNull { it.id != null && it.id != 0 && it.id == selectedMethodId?.id }
                if (method == null) {
                    method = paymentMethods.firstOrNull { !it.type.isNullOrBlank() && it.type == selectedMethodId?.type }
                }
                if (method != null) {
                    // The converted fetched method replaces the selection, so a later saveState
                    // stores the refreshed copy.
                    selectedPaymentMethod = with(method) { toModel() }
                }
            }
            // The page shows the fetched method whole: its balance and debt too.
            mutableDetails.value?.let { mutableDetails.postValue(it.copy(paymentMethod = selectedPaymentMethod)) }
            // Posted even when the fetch fails: it holds the previous selection's cards, or an
            // empty list.
            mutableBankCards.postValue(selectedPaymentMethod?.cards.orEmpty())
        }
    }

    fun setDefaultBankCard(paymentMethodId: Int, cardId: Long?) {
        launch {
            when (val result = setDefaultBankCardUseCase.setDefaultBankCard(paymentMethodId, cardId)) {
                is Result.Success -> {
                    // Only a successful call posts a message; failures are dropped silently.
                    mutableMessage.postValue(result.data)
                }
                else -> Unit
            }
        }
    }
}
