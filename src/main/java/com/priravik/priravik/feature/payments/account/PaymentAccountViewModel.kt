/*
 * Drives a screen for one payment method. handleIntentExtras must run first: it checks login,
 * picks the method from the intent or the owned cache, and stores it in selectedMethod, which
 * later steps read. Deeplink actions either signal account history or start card binding. Card
 * binding checks mandatory profile fields, then optionally the MiveTec identity requirements, and
 * finally requests a binding whose form is posted as a web view event. Each outcome reaches the
 * screen only as an event on one of the LiveData fields.
 */
package com.priravik.priravik.feature.payments.account

import android.content.Intent
import android.os.Looper
import androidx.core.content.IntentCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.profile2.Banner
import app.payment.usecase.AlfaCreateBindingUseCase
import app.payment.usecase.PaymentMethodSelector
import app.bankcard2.PaymentMethodUi
import com.priravik.priravik.feature.core.BaseViewModel
import app.domain.notifications.IsCardBindingAllowedUseCase
import app.domain.notifications.LoginCompletenessChecker
import app.decoration.SingleLiveEvent
import app.identity.GetMiveTecUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import auth.login.LoginSession
import mappers.toDto
import mappers.toModel
import model.PaymentMethod
import app.profile4.GetMandatoryProfileFieldsUseCase
import resources.StringRes
import app.linkitems.Result
import app.strings.StringManager
import identity.MiveTec
import app.webview2.WebViewDataset

class PaymentAccountViewModel(
    private val stringManager: StringManager,
    private val legacyLoginDataHolder: LoginSession,
    private val alfaCreateBindingUseCase: AlfaCreateBindingUseCase,
    private val isUserAuthorizedUseCase: LoginCompletenessChecker,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
    private val getMiveTecUseCase: GetMiveTecUseCase,
    private val isCardBindingAllowedUseCase: IsCardBindingAllowedUseCase,
    private val getOwnedCachedPaymentMethodUseCase: PaymentMethodSelector,
) : BaseViewModel() {

    /**
     * Converted from the stored method on each access; null until handleIntentExtras finds a
     * method. The cached methods' copy of it is taken: each fetch updates them (the cards bound since).
     */
    val selectedPaymentMethod: PaymentMethodUi?
        get() = selectedMethod?.let { method ->
            getOwnedCachedPaymentMethodUseCase.selectPaymentMethod()
                .let { if (it is Result.Success) it.data else null }?.takeIf { it.id == method.id } ?: method
        }?.toModel()

    /**
     * Each public getter casts its SingleLiveEvent to LiveData so observers can read it but not
     * post to it; the pairs below follow the same pattern.
     */
    val methodSelected get() = _methodSelected as LiveData<Unit>
    private val _methodSelected = SingleLiveEvent<Unit>()

    val accountHistory: LiveData<Unit>
        get() = _accountHistory
    private val _accountHistory = SingleLiveEvent<Unit>()

    val message: LiveData<WebViewDataset>
        get() = _message
    private val _message = SingleLiveEvent<WebViewDataset>()

    /**
     * Carries the banner that startCardBinding finds when required profile fields for the BankCard
     * step are still unfilled.
     */
    val paymentMethod get() = _paymentMethod as LiveData<Banner>
    private val _paymentMethod = SingleLiveEvent<Banner>()

    val state get() = _state as LiveData<MiveTec>
    private val _state = SingleLiveEvent<MiveTec>()

    val loading get() = _loading as LiveData<Boolean>
    private val _loading = SingleLiveEvent<Boolean>()

    val reload get() = _reload as LiveData<Unit>
    private val _reload = SingleLiveEvent<Unit>()

    val finish get() = _finish as LiveData<Unit>
    private val _finish = SingleLiveEvent<Unit>()

    /**
     * Set by handleIntentExtras; the addbankcard deeplink does nothing while it is null.
     */
    private var selectedMethod: PaymentMethod? = null

    private fun openAddCard() {
        launch {
            // A failed result becomes a null binding, so the form URL and post parameters both
            // fall back to empty strings and the web view event is still posted.
            val binding = alfaCreateBindingUseCase()
                .let { if (it is Result.Success) it.data else null }
            // Loading is cleared here on every path that ends in openAddCard, including those
            // where startCardBinding set it to true.
            _loading.postValue(false)
            _message.postValue(
                WebViewDataset(
                    "${binding?.formUrl ?: ""}",
                    stringManager.getString(StringRes.bindCardTitle),
                    "${binding?.postParameter ?: ""}"
                )
            )
        }
    }

    fun handleDeeplink(intent: Intent?) {
        intent?.run {
            // Intents whose data has no action parameter, or has an unknown action, are ignored.
            data?.getQueryParameter("action")?.let { action ->
                when (action) {
                    "account" -> data?.getQueryParameter("history")?.takeIf { it.isNotEmpty() }?.let { _accountHistory.postValueSafe(Unit) }
                    "addbankcard" -> {
                        // The binding check suspends, so it runs in a coroutine. Binding starts
                        // only if the check passes and the stored method both allows binding and
                        // is a required card, with neither check skipped.
                        launch {
                            if (isCardBindingAllowedUseCase()) {
                                selectedMethod?.run {
                                    if (isBindingAllowed() && isRequiredCard()) {
                                        startCardBinding(
                                            skipRequiredProfile = false,
                                            skipMiveTec = false
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Clearing the data means a second call with the same intent does not repeat the
            // action; the launched coroutine does not read it.
            data = null
        }
    }

    fun handleIntentExtras(intent: Intent?) {
        if (intent == null) {
            _finish.postValueSafe(Unit)
            return
        }
        if (isUserAuthorizedUseCase.isLoginComplete().`not`()) {
            _finish.postValueSafe(Unit)
            return
        }

        var method = IntentCompat.getParcelableExtra(
            intent,
            "payment_method",
            PaymentMethodUi::class.java
        )?.toDto()
        // With owned_payment, the cached selection replaces the parcelable method only when the
        // lookup succeeds with a value; a failed lookup leaves the intent's method in place.
        if (intent.hasExtra("owned_payment")) {
            method = getOwnedCachedPaymentMethodUseCase.selectPaymentMethod()
                .let { if (it is Result.Success) it.data else null } ?: method
        }
        selectedMethod = method
        // The deeplink is handled only after a method is stored, because the addbankcard action
        // reads selectedMethod.
        if (selectedMethod != null) {
            _methodSelected.postValueSafe(Unit)
            handleDeeplink(intent)
            if (intent.getBooleanExtra("need_reload_methods", false)) {
                requestReload()
            }
        } else {
            _finish.postValueSafe(Unit)
        }
    }

    suspend fun startCardBinding(skipRequiredProfile: Boolean, skipMiveTec: Boolean) {
        _loading.postValueSafe(true)

        // Only the first emission is awaited. A banner matches when its check place equals the
        // BankCard step, ignoring case, and at least one required field is unfilled; a null list
        // or no match gives null.
        val bannerResponse = getMandatoryProfileFieldsUseCase.observeMandatoryFields()
            .first()
            ?.find { it.placeOfCheck.value.equals(MiveTec.FlowStep.BankCard.value, ignoreCase = true) &&
                it.fields.any { field -> field.isRequired && !field.value.isFilled } }

        // When skipRequiredProfile is true, any matching banner is ignored and the flow continues.
        val shouldFillProfileFields = skipRequiredProfile.not() && bannerResponse != null
        if (shouldFillProfileFields) {
            _loading.postValueSafe(false)
            _paymentMethod.postValueSafe(bannerResponse!!)
            return
        }

        // Skipping MiveTec goes straight to the binding request without the identity check.
        if (skipMiveTec) {
            openAddCard()
            return
        }

        // Проверить требования к личности, если они нужны для добавления карты
        if (legacyLoginDataHolder.userInfo?.identityRequiredForBank == true) {
            _loading.postValueSafe(true)
            launch {
                val result = getMiveTecUseCase(MiveTec.FlowStep.BankCard)
                // Any non-success result falls back to openAddCard, and so does a MiveTec that
                // requires no card.
                if (result is Result.Success) {
                    val miveTec = result.data
                    if (miveTec.requiresAnyCard) {
                        // Показать требования
                        _loading.postValueSafe(false)
                        _state.postValueSafe(miveTec)
                    } else {
                        // Показать форму добавления карты без требований
                        openAddCard()
                    }
                } else {
                    // С ошибкой показать форму добавления карты
                    openAddCard()
                }
            }
        } else {
            // Требования к личности не нужны — сразу показать форму добавления карты
            openAddCard()
        }
    }

    /**
     * Запросить перезагрузку способов оплаты
     * */
    fun requestReload() {
        _reload.postValueSafe(Unit)
    }
}

// На главном потоке значение выставляется сразу, иначе отправляется через postValue
private fun <T> MutableLiveData<T>.postValueSafe(value: T) {
    // setValue throws off the main thread, so the direct set is used only on it. postValue would
    // defer delivery, and several posts made before delivery keep only the last value.
    if (Looper.getMainLooper().isCurrentThread) {
        this.value = value
    } else {
        postValue(value)
    }
}
