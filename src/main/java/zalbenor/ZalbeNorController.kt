/*
 * Decides whether the add-bank-card entry is shown in a menu and exposes that decision as
 * StateFlows. When the system parameter allows it, init subscribes to payment methods in the
 * application scope. Each emission recomputes visibility from the authorization state and the
 * selected payment method. cardMenuLoadingFlow follows the same value until the persisted add-card
 * flag is set by onAddCardClick. reset stops the subscription.
 */
package zalbenor

import app.linkitems.Result
import model.PaymentMethod
import app.payment.usecase.GetPaymentMethodsUseCase
import app.payment.usecase.PaymentMethodSelector
import app.preferences.PreferenceStorage
import app.settings2.BooleanParameters
import auth.login.IsAuthorizedUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class ZalbeNorController(
    applicationScope: CoroutineScope,
    getPaymentMethodsUseCase: GetPaymentMethodsUseCase,
    getBooleanSystemParameterProvider: BooleanParameters,
    private val preferencesStore: PreferenceStorage,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val getOwnedCachedPaymentMethodUseCase: PaymentMethodSelector
) {

    /**
     * This is read once at construction. If it is false, no subscription starts and both flows
     * stay false.
     */
    private val showAddBankCardInMenu = getBooleanSystemParameterProvider.getBoolean(
        "SHOW_ADD_BANK_CARD_IN_MENU", false
    )
    /**
     * This is read from preferences on every access, so the value persisted by onAddCardClick
     * takes effect on the next emission.
     */
    private val shouldShowAddCard: Boolean
        get() = preferencesStore.getBoolean("SHOULD_SHOW_ADD_CARD", false)

    private val _showCardMenu = MutableStateFlow(false)
    val showCardMenuFlow = _showCardMenu.asStateFlow()
    private val _cardMenuLoading = MutableStateFlow(false)
    val cardMenuLoadingFlow = _cardMenuLoading.asStateFlow()

    private var paymentMethodsJob: Job? = null

    init {
        if (showAddBankCardInMenu) {
            paymentMethodsJob = getPaymentMethodsUseCase.getPaymentMethods()
                .onEach(::handlePaymentMethods)
                .launchIn(applicationScope)
        }
    }

    private suspend fun handlePaymentMethods(paymentMethods: List<PaymentMethod>) {
        val isAuthorized = isAuthorizedUseCase.isAuthorized()
        // Any selector result other than Result.Success counts as no selected method, and
        // therefore as having no cards.
        val selectedPaymentMethod = (getOwnedCachedPaymentMethodUseCase.selectPaymentMethod(
            paymentMethods
        ) as? Result.Success)?.data
        val hasCards = selectedPaymentMethod?.let {
            it.type == "Card" && it.bankCards.isNotEmpty()
        } == true
        // The entry is shown only to authorized users whose selected method is not a Card type
        // with at least one bank card.
        val show = isAuthorized && !hasCards
        _showCardMenu.update { show }
        // Stops following the menu state once the add-card item has been clicked
        if (shouldShowAddCard.not()) {
            _cardMenuLoading.update { show }
        }
    }

    /**
     * Persisting the flag stops handlePaymentMethods from updating cardMenuLoadingFlow, which is
     * then cleared here.
     */
    fun onAddCardClick() {
        setShouldShowAddCard(true)
        _cardMenuLoading.update { false }
    }

    /**
     * Cancelling the job does not reset showCardMenuFlow, which keeps its last value.
     */
    fun reset() {
        paymentMethodsJob?.cancel()
        _cardMenuLoading.update { false }
    }

    private fun setShouldShowAddCard(boolean: Boolean) {
        preferencesStore.putBoolean("SHOULD_SHOW_ADD_CARD", boolean)
    }
}
