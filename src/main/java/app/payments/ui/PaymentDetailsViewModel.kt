package app.payments.ui

import android.os.Bundle
import zalbenor.ZalbeNorController
import androidx.lifecycle.h0_2
import androidx.lifecycle.m0_2
import app.bankcard2.BankCard
import app.bankcard2.PaymentMethodUi
import app.domain.notifications.IsCardBindingAllowedUseCase
import app.linkitems.Result
import app.payment.usecase.DeleteBankCardUseCase
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.payment.usecase.SetDefaultBankCardUseCase
import auth.login.LoginSession
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.PaymentDetailsDataset
import compat.ParcelableCompat
import dto.BaseResponseDto
import kotlinx.coroutines.launch
import mappers.toModel
import paymentmethods.Binding

class PaymentDetailsViewModel(
    private val legacyLoginDataHolder: LoginSession,
    private val isCardBindingAllowedUseCase: IsCardBindingAllowedUseCase,
    private val setDefaultBankCardUseCase: SetDefaultBankCardUseCase,
    private val deleteDefaultBankCardUseCase: DeleteBankCardUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val zalbeNorController: ZalbeNorController,
) : BaseViewModel() {

    private val mutableCardBindingAllowed = m0_2<Boolean>()
    val cardBindingAllowed: h0_2<Boolean> = mutableCardBindingAllowed

    private val mutableDetails = m0_2<PaymentDetailsDataset>()
    val details: h0_2<PaymentDetailsDataset> = mutableDetails

    private val mutableBankCards = m0_2<List<BankCard>>()
    val bankCards: h0_2<List<BankCard>> = mutableBankCards

    private val mutableDeletedCard = m0_2<Pair<Long, Binding>>()
    val deletedCard: h0_2<Pair<Long, Binding>> = mutableDeletedCard

    private val mutableMessage = m0_2<BaseResponseDto>()
    val message: h0_2<BaseResponseDto> = mutableMessage

    private var selectedPaymentMethod: PaymentMethodUi? = null
    private var unbindCardId: Long = -1

    fun deleteBankCard(methodId: Int?, cardId: Long?) {
        // A missing method or card id, or a negative card id, is ignored without calling the use
        // case.
        if (methodId == null || cardId == null || cardId < 0) return
        launch {
            when (val result = deleteDefaultBankCardUseCase.deleteBankCard(methodId, cardId)) {
                is Result.Success -> {
                    zalbeNorController.reset()
                    // notify about deleting
                    mutableDeletedCard.n(Pair(cardId, result.data))
                    refreshBankCards()
                }
                else -> {
                    // On failure nothing is published and the card list is not refreshed.
                    return@launch
                }
            }
        }
    }

    fun restoreState(savedInstanceState: Bundle?) {
        selectedPaymentMethod = savedInstanceState?.let { ParcelableCompat.getParcelable(it, "payment_method", PaymentMethodUi::class.java) }
        // -1 means no card is pending unbind, including when there is no saved state.
        unbindCardId = savedInstanceState?.getLong("unbind_card") ?: -1
        val userInfo = legacyLoginDataHolder.getUserInfo()
        // Missing user info counts as promo disabled; only values above zero enable it.
        val hasPromo = (userInfo?.enablePromo ?: 0) > 0
        // This immediate value needs promo plus a non-blank bonus prompt; the dataset below
        // carries the use case's own answer.
        val isCardBindingAllowed = hasPromo && !selectedPaymentMethod?.bonusPrompt.isNullOrBlank()
        mutableCardBindingAllowed.q(isCardBindingAllowed)
        launch {
            val methodUi = selectedPaymentMethod
            val isBindingAllowed = isCardBindingAllowedUseCase.invoke()
            mutableDetails.q(PaymentDetailsDataset(methodUi, hasPromo, isBindingAllowed))
        }
    }

    fun saveState(outState: Bundle) {
        // Keys must match those read in restoreState.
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
                var method = paymentMethods.firstOrNull { it.methodId != null && it.methodId != 0 && it.methodId == selectedMethodId?.methodId }
                if (method == null) {
                    // Blank types never match.
                    method = paymentMethods.firstOrNull { !it.type.isNullOrBlank() && it.type == selectedMethodId?.type }
                }
                // If the fetch fails or nothing matches, the previous selection is kept.
                if (method != null) {
                    selectedPaymentMethod = with(method) { toModel() }
                }
            }
            // Published even when the fetch fails, using the kept selection's cards, or an empty
            // list when nothing is selected.
            mutableBankCards.n(selectedPaymentMethod?.cards.orEmpty())
        }
    }

    fun setDefaultBankCard(paymentMethodId: Int, cardId: Long?) {
        launch {
            when (val result = setDefaultBankCardUseCase.setDefaultBankCard(paymentMethodId, cardId)) {
                is Result.Success -> {
                    mutableMessage.n(result.data)
                }
                else -> Unit
            }
        }
    }
}
