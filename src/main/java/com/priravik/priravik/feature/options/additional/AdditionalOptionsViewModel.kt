/*
 * Backs an additional-options screen for an order held in the memory cache. `init` reads that
 * order and the intent extras, then publishes the option list, phone code, payment flag, comment
 * and phone-required flag through LiveData; if no order is cached, it fires the one-shot finish
 * event instead. Later calls update the comment, resolve a phone country prefix, write the chosen
 * options back to the cache, and run a price calculation. `init` and `calculate` use setValue on
 * the main thread and postValue elsewhere, so they can run from any dispatcher.
 */
package com.priravik.priravik.feature.options.additional

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import auth.login.GetLoginUseCase
import auth.login.LoginSession
import cache.MemoryCache
import app.calculate.CalculateUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderDetails
import com.priravik.priravik.struct.Tariff
import app.countries.FetchCountriesInfoUseCase
import device.DeviceManager
import app.decoration.SingleLiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.login4.isActiveSession
import app.login4.successData
import phoneformatter.PhoneParser
import domain.model.CalculateResponse
import app.linkitems.Result
import app.ride.model.OrderStatus
import app.orders.screens.filterAdditionalScreen
import app.orders.screens.filterOrderScreen
import settings.GetSettingsUseCase
import app.trips2.OrderInteractor
import app.trips2.OrderSubmitter
import app.trips2.TariffsInteractor

class AdditionalOptionsViewModel(
    private val context: Context,
    private val legacyLoginDataHolder: LoginSession,
    private val tariffsInteractor: TariffsInteractor,
    private val memoryCache: MemoryCache,
    private val tripDetailsInteractor: OrderSubmitter,
    private val orderInteractor: OrderInteractor,
    private val deviceManager: DeviceManager,
    private val calculateUseCase: CalculateUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val getLoginUseCase: GetLoginUseCase,
    private val fetchCountriesInfoUseCase: FetchCountriesInfoUseCase
) : BaseViewModel() {

    private val commentMutable = MutableLiveData<String>()
    val commentLive: LiveData<String> = commentMutable

    private val phoneRequiredMutable = MutableLiveData<Boolean>()
    val phoneRequiredLive: LiveData<Boolean> = phoneRequiredMutable

    private val otherPhoneCodeMutable = MutableLiveData<String>()
    val otherPhoneCodeLive: LiveData<String> = otherPhoneCodeMutable

    private val paymentRequiredMutable = MutableLiveData<Boolean>()
    val paymentRequiredLive: LiveData<Boolean> = paymentRequiredMutable

    /**
     * The second value becomes true only when a calculation returns `Result.Success` with a
     * non-blank `priceString`; every other write sets it to false.
     */
    private val calculateButtonMutable = MutableLiveData<Pair<Boolean, Boolean>>() // isLoading, hasComment
    val calculateButtonLive: LiveData<Pair<Boolean, Boolean>> = calculateButtonMutable

    private val calculationResultMutable = MutableLiveData<Pair<CalculateResponse?, Tariff?>>()
    val calculationResultLive: LiveData<Pair<CalculateResponse?, Tariff?>> = calculationResultMutable

    private val finishEvent = SingleLiveEvent<Unit>()
    val finishLive: LiveData<Unit> = finishEvent

    private val orderStateMutable = MutableLiveData<Triple<OrderDetails?, List<Option>, List<String>>>()
    val orderStateLive: LiveData<Triple<OrderDetails?, List<Option>, List<String>>> = orderStateMutable

    /**
     * Set only by `init`; while it is null, `setComment`, `saveOptionsToCache` and `calculate`
     * have no order to act on.
     */
    private var order: OrderDetails? = null
    /**
     * Raw option strings from the intent's "options" extra, passed through unchanged as the third
     * element of the order state.
     */
    private var options: ArrayList<String> = ArrayList()
    private var isOrder: Boolean = false
    private var isTemplate: Boolean = false

    private var canCalculate: Boolean = false
    private var calculationRequested: Boolean = false
    private var calculateJob: Job? = null

    /**
     * Looks only at the first tariff matching the order's `tariffIds`. It returns true when there
     * is no order, no tariff matches, or the flag is null.
     */
    private fun isOtherPhoneRequired(): Boolean {
        return tariffsInteractor.getTariffsByIds(order?.tariffIds)
            .firstOrNull()?.needShowingCommentInAdditionals ?: true
    }

    /**
     * Templates never require payment. Otherwise the flag comes from the user info, and is false
     * when no user info is loaded.
     */
    private fun isPaymentRequired(): Boolean {
        return if (isTemplate)
            false
        else
            legacyLoginDataHolder.userInfo?.order4OtherPhones ?: false
    }

    /**
     * Must run before the other methods, since it fills `order` and the flags they check. It can
     * suspend while waiting for the first login emission.
     */
    suspend fun init(intent: Intent?) {
        order = memoryCache.get("ORDER_OBJECT") as OrderDetails?
        options = intent?.getStringArrayListExtra("options") ?: arrayListOf()
        isOrder = intent?.getBooleanExtra("order", false) ?: false
        isTemplate = intent?.getBooleanExtra("template", false) ?: false
        val showAllOptions = intent?.getBooleanExtra("all_options", false) ?: false

        val orderValue = order
        if (orderValue == null) {
            // setValue on the main thread, postValue from any other thread
            if (Looper.getMainLooper().isCurrentThread) {
                finishEvent.value = Unit
            } else {
                finishEvent.postValue(Unit)
            }
        } else {
            // With "all_options" every option is shown. Otherwise an inactive session gets only
            // the additional-screen options. An active session gets the order-screen options
            // followed by the additional-screen ones. A null result becomes an empty list.
            val options = if (showAllOptions)
                orderValue.options
            else {
                val state = getLoginUseCase.observeLogin().first()
                if (!state?.successData.isActiveSession) {
                    order?.options.filterAdditionalScreen()
                } else {
                    order?.options?.let {
                        it.filterOrderScreen().orEmpty() + it.filterAdditionalScreen().orEmpty()
                    }
                }
            }.orEmpty()
            val orderState = Triple(
                order,
                options,
                this.options.toList()
            )
            if (Looper.getMainLooper().isCurrentThread) {
                orderStateMutable.value = orderState
            } else {
                orderStateMutable.postValue(orderState)
            }
            // The phone-code field starts from the order's subtitle and the comment from its
            // title; a null value becomes an empty string.
            val otherPhoneCode = order?.subtitle.orEmpty()
            if (Looper.getMainLooper().isCurrentThread) {
                otherPhoneCodeMutable.value = otherPhoneCode
            } else {
                otherPhoneCodeMutable.postValue(otherPhoneCode)
            }
            val paymentRequired = isPaymentRequired()
            if (Looper.getMainLooper().isCurrentThread) {
                paymentRequiredMutable.value = paymentRequired
            } else {
                paymentRequiredMutable.postValue(paymentRequired)
            }
            val comment = order?.title.orEmpty()
            if (Looper.getMainLooper().isCurrentThread) {
                commentMutable.value = comment
            } else {
                commentMutable.postValue(comment)
            }
            val phoneRequired = isOtherPhoneRequired()
            if (Looper.getMainLooper().isCurrentThread) {
                phoneRequiredMutable.value = phoneRequired
            } else {
                phoneRequiredMutable.postValue(phoneRequired)
            }
        }
        // This is read even when no order was cached, so the button state is published in both
        // branches. For example, "canCalculate" true gives (true, false), which shows the button
        // as loading before any calculation has run.
        canCalculate = intent?.getBooleanExtra("canCalculate", false) ?: false
        if (canCalculate) {
            val buttonState = Pair(true, false)
            if (Looper.getMainLooper().isCurrentThread) {
                calculateButtonMutable.value = buttonState
            } else {
                calculateButtonMutable.postValue(buttonState)
            }
        } else {
            val buttonState = Pair(false, false)
            if (Looper.getMainLooper().isCurrentThread) {
                calculateButtonMutable.value = buttonState
            } else {
                calculateButtonMutable.postValue(buttonState)
            }
        }
    }

    /**
     * A null value is ignored. A non-empty comment on a real order (`isOrder`) stores the comment
     * and also submits the order's view in the background. An empty string is stored but not
     * submitted.
     */
    fun setComment(value: String?) {
        if (value != null) {
            order?.comment = value
            if (isOrder && value.isNotEmpty()) {
                launch {
                    order?.createView(context)?.let {
                        tripDetailsInteractor.submitOrder(it)
                    }
                }
            }
        }
    }

    fun setOtherPhoneCountry(phone: String) {
        // `setOtherPhoneCountry` always uses postValue, because the result arrives inside a
        // coroutine.
        launch {
            val countries = fetchCountriesInfoUseCase(true)
            // `PhoneParser` is tried first. If it finds nothing, the fallback picks the first
            // country with a phone format whose prefix starts the number; for example, "+380..."
            // matches a prefix "+380".
            val country = PhoneParser.findCountry(
                phone,
                countries,
                deviceManager.getMcc(),
                getSettingsUseCase.getSettings()?.defaultLocale?.countryCode,
                null
            ) ?: countries.firstOrNull {
                it.phoneFormats.firstOrNull { phoneFormat ->
                    val prefix = phoneFormat.prefix
                    prefix != null && phone.startsWith(prefix)
                } != null
            }
            // Only the first phone format's prefix of the chosen country is published. When no
            // country is found, an empty string is published.
            val code = country?.phoneFormats?.firstOrNull()?.prefix
            otherPhoneCodeMutable.postValue(code.orEmpty())
        }
    }

    /**
     * Each of the order's options is cloned into a new list, which is empty when there is no
     * order. It is stored under fixed cache keys together with the comment, the other phone and a
     * true "NEED_READ_OPTIONS" flag.
     */
    fun saveOptionsToCache(comment: String, otherPhone: String?) {
        val options = ArrayList<Option>()
        order?.options?.forEach {
            options.add(it.clone())
        }
        memoryCache.put("NEED_READ_OPTIONS", true)
        memoryCache.put("OPTIONS", options)
        memoryCache.put("COMMENT", comment)
        memoryCache.put("OTHER_PHONE", otherPhone)
    }

    /**
     * `calculate` stays a no-op until this has been called at least once. The flag is never reset
     * afterwards.
     */
    fun markCalculationRequested() {
        calculationRequested = true
    }

    fun calculate() {
        // Both gates must pass: "canCalculate" from the intent and an earlier
        // `markCalculationRequested`.
        if (canCalculate && calculationRequested) {
            // Cancelling the previous job means only the latest request can publish button and
            // result states.
            calculateJob?.cancel()
            calculateJob = launch {
                val loadingState = Pair(true, false)
                if (Looper.getMainLooper().isCurrentThread) {
                    calculateButtonMutable.value = loadingState
                } else {
                    calculateButtonMutable.postValue(loadingState)
                }
                // An order that is not an `OrderStatus` is sent with id -1. Missing extras are
                // sent as an empty map. With no order, `result` is null, which leads to button
                // state (false, false) and result (null, null).
                val result = order?.let {
                    calculateUseCase.calculate(
                        (it as? OrderStatus)?.id ?: -1,
                        it.createView(context).extras ?: emptyMap()
                    )
                }
                // For example, a Success whose `priceString` is "120" gives (false, true), while a
                // blank price or a failure gives (false, false).
                val buttonState = Pair(false, (result as? Result.Success)?.data?.priceString.isNullOrBlank().not())
                if (Looper.getMainLooper().isCurrentThread) {
                    calculateButtonMutable.value = buttonState
                } else {
                    calculateButtonMutable.postValue(buttonState)
                }
                // On success the response is paired with the first tariff matching the order's
                // `tariffIds`, or null when none matches.
                val pair = if (result is Result.Success) {
                    Pair(
                        result.data,
                        tariffsInteractor.getTariffsByIds(order?.tariffIds).firstOrNull()
                    )
                } else {
                    Pair(null, null)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    calculationResultMutable.value = pair
                } else {
                    calculationResultMutable.postValue(pair)
                }
            }
        }
    }

}
