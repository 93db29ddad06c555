/*
 * Shows a push message, displayed as a bottom sheet, that suggests adding a bank card when the
 * user's payment methods contain no card and 30 days have passed since the last suggestion.
 * start() clears earlier work and collects the payment-methods flow. The first non-empty list is
 * checked by shouldSuggest and may trigger showAddBankCardSuggestion, then every job in the scope
 * is cancelled. A parallel job waits five seconds and fetches methods from the network when the
 * cache is empty. The push content comes from a JSON config parameter, and the time of the last
 * suggestion is kept in preferences.
 */
package app.payment.suggest

import app.bankcard.SuggestAddBankCardConfig
import app.linkitems.Result
import app.logging3.logSevereError
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.payment.usecase.GetCachedPaymentMethodsUseCase
import app.payment.usecase.GetPaymentMethodsUseCase
import app.payment.usecase.PaymentMethodSelector
import app.preferences.PreferenceStorage
import app.push2.PushMessageFactory
import app.push2.SendPushMessageUseCase
import app.settings2.ListParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import push.Channel
import push.CustomHeader
import push.DialogButton
import push.PushMessageParams
import dagger.Lazy
import model.PaymentMethod
import json.JsonUtils
import java.util.concurrent.TimeUnit

/**
 * Each dependency arrives wrapped in a Dagger Lazy and is only resolved on first use by the
 * delegates below, so building this class creates none of them.
 */
@Suppress("LongParameterList")
internal class SuggestAddBankCardImpl(
    preferencesStoreLazy: Lazy<PreferenceStorage>,
    getObjectSystemParameterProviderLazy: Lazy<ListParameters>,
    getCachedPaymentMethodsUseCaseLazy: Lazy<GetCachedPaymentMethodsUseCase>,
    fetchPaymentMethodsUseCaseLazy: Lazy<FetchPaymentMethodsUseCase>,
    getOwnedCachedPaymentMethodUseCaseLazy: Lazy<PaymentMethodSelector>,
    getPaymentMethodsUseCaseLazy: Lazy<GetPaymentMethodsUseCase>,
    createPushMessageUseCaseLazy: Lazy<PushMessageFactory>,
    savePushMessageUseCaseLazy: Lazy<SendPushMessageUseCase>,
) : SuggestAddBankCard {

    private val preferences by lazy { preferencesStoreLazy.get() }
    private val objectSystemParameterProvider by lazy { getObjectSystemParameterProviderLazy.get() }
    private val cachedPaymentMethods by lazy { getCachedPaymentMethodsUseCaseLazy.get() }
    private val fetchPaymentMethods by lazy { fetchPaymentMethodsUseCaseLazy.get() }
    private val ownedCachedPaymentMethod by lazy { getOwnedCachedPaymentMethodUseCaseLazy.get() }
    private val paymentMethods by lazy { getPaymentMethodsUseCaseLazy.get() }
    private val createPushMessage by lazy { createPushMessageUseCaseLazy.get() }
    private val savePushMessage by lazy { savePushMessageUseCaseLazy.get() }

    /**
     * Scope для запуска корутин в нужном потоке и с корректной обработкой ошибок
     *
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            // SupervisorJob keeps one failing child, such as a throwing network fetch, from
            // cancelling its siblings or the scope, and the failure is only logged here.
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                this@SuggestAddBankCardImpl.logSevereError(exception)
            }
        }
    )

    /**
     * Показывает пользователю push-сообщение с предложением добавить карту
     *
     */
    private suspend fun showAddBankCardSuggestion() {
        // A missing or unparseable config ends the call before any push is built, so the timestamp
        // is not updated either.
        val config = getConfigParameter() ?: return

        // Starts from a factory message with no data on the dialogue channel and replaces its
        // type, text and display params. A null config message becomes an empty string.
        val pushMessage = createPushMessage.createMessage(emptyMap(), Channel.Dialogue).copy(
            messageType = "SUGGEST_ADD_BANK_CARD",
            message = config.message ?: "",
            params = PushMessageParams.empty().copy(
                showType = PushMessageParams.ShowType.BottomSheet,
                dialogButtons = listOf(
                    DialogButton(
                        value = config.buttonText,
                        url = config.buttonAction
                    )
                ),
                header = config.title,
                customHeader = CustomHeader.empty().copy(
                    imgUrl = config.imageUrl
                )
            )
        )

        savePushMessage.sendMessage(pushMessage)
        // Stored after sending, so the 30-day gap counts from here. If sendMessage throws, no time
        // is saved and the next check can suggest again.
        preferences.putLong(LAST_SUGGESTION_TIME_PREF_KEY, System.currentTimeMillis())
    }

    /**
     * Нужно ли предложить пользователю добавить карту
     *
     * @param methods Список платежных методов
     */
    private fun shouldSuggest(methods: List<PaymentMethod>): Boolean {
        // Parsed here only to require that a config exists. showAddBankCardSuggestion parses it
        // again.
        val config = getConfigParameter()

        // Предлагаем, только если среди платежных методов нет карт
        return ownedCachedPaymentMethod.selectPaymentMethod(methods) is Result.Success
            && methods.isNotEmpty()
            && methods.none { it.type == "Card" || it.bankCards.isNotEmpty() }
            && (System.currentTimeMillis() - preferences.getLong(LAST_SUGGESTION_TIME_PREF_KEY, 0L)) >= TimeUnit.DAYS.toMillis(30)
            && config != null
    }

    /**
     * Safe to call repeatedly, because each call first drops the work of the previous one.
     */
    override fun start() {
        // Without this, a second start would leave two collectors and two delayed fetch jobs
        // running.
        scope.coroutineContext.cancelChildren()

        // Empty lists are skipped, so the first non-empty emission decides. The cancelChildren
        // after it also cancels the delayed fetch job if that job is still waiting, and it ends
        // this collection itself.
        paymentMethods
            .getPaymentMethods()
            .filter(List<*>::isNotEmpty)
            .onEach { methods ->
                if (shouldSuggest(methods)) {
                    // If the stored time is 0 (never shown), the elapsed time since the epoch
                    // easily exceeds 30 days. If the suggestion was shown 10 days ago, then 10 <
                    // 30 and nothing is shown.
                    showAddBankCardSuggestion()
                }

                // Останавливаем корутину без проверки изменений в будущем
                scope.coroutineContext.cancelChildren()
            }
            .launchIn(scope)

        // Запрашиваем и кэшируем платежные методы в случае, если это не было сделано ранее
        scope.launch {
            // Даем отработать экрану / кэширование могло быть не завершено

            delay(1000 * 5)

            // Проверяем, есть ли на устройстве платежные методы
            val cachedMethods = cachedPaymentMethods.getCachedPaymentMethods()

            // Нет платежных методов на устройстве
            if (cachedMethods is Result.Success && cachedMethods.data.isEmpty()) {
                // Загружаем из сети
                fetchPaymentMethods.fetchPaymentMethods(null, null, null)
            }
        }
    }

    /**
     * Параметр конфига push-сообщения
     *
     */
    private fun getConfigParameter(): SuggestAddBankCardConfig? {
        // Any failure while reading or parsing the parameter yields null instead of throwing, and
        // callers treat null as "do not suggest".
        return runCatching {
            Gson().fromJson<SuggestAddBankCardConfig>(
                JsonUtils.parse(objectSystemParameterProvider.getParameter(SUGGEST_ADD_BANK_CARD_CONFIG_KEY)),
                object : TypeToken<SuggestAddBankCardConfig>(){}.type
            )
        }.getOrNull()
    }

    /**
     * The preference key and the settings parameter name are fixed strings, so changing either
     * loses the stored time or the config.
     */
    private companion object {

        /**
         * Ключ хранения времени последнего предложения в Preferences
         *
         */
        private const val LAST_SUGGESTION_TIME_PREF_KEY = "prefLastSuggestionTime"

        /**
         * Адрес в настройках, по которому содержится информация для показа push-сообщения с предложением добавить карту
         *
         */
        private const val SUGGEST_ADD_BANK_CARD_CONFIG_KEY = "SHOW_ADD_BANK_CARD_SHEET_AFTER_AUTH"
    }
}
