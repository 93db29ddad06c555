/*
 * Maps each ErrorType from an order check to a PanelState through one private builder per subtype.
 * The builders read the draft snapshot from OrderDraft, step info and option lists from
 * OrderInteractor, tariff names from TariffsInteractor and the user's country from
 * GetUserCountryUseCase. Text that needs an Android Context is not built here: those builders
 * return a state holding a lambda, so the text is produced later, when a context is passed in.
 */
package app.trips2

import android.content.Context
import com.priravik.priravik.struct.PanelState
import app.countries.GetUserCountryUseCase
import app.linkitems.Result
import app.routepoint.PointMeta
import app.data.local.OrderDraft
import resources.StringRes
import app.order.ui.OrderUtils
import app.strings.StringManager

class CheckOrderInteractorImpl(
    private val repository: OrderDraft,
    private val orderInteractor: OrderInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val stringManager: StringManager,
    private val getUserCountryUseCase: GetUserCountryUseCase,
) : CheckOrderEventHandler {

    /**
     * Apart from the else branch, which yields a fresh ClearState, ParcelDeliveryRequired is the
     * only case not routed to a builder. Most builders ignore the value they receive and depend
     * only on injected state.
     */
    override suspend fun handle(value: ErrorType): PanelState? {
        return when (value) {
            is ErrorType.NoSuchTariff -> handleTariffTitle(value)
            is ErrorType.SocketChanged -> handleCheckOrderResult(value)
            is ErrorType.ServiceTariffError -> handlePendingCheck(value)
            is ErrorType.ServiceTariffNotice -> handleMarketplace(value)
            is ErrorType.RefreshTariffCostRequired -> handleTariffId(value)
            is ErrorType.RefreshRequired -> handleStaticText(value)
            is ErrorType.OutsideCourierArea -> handleEmpty(value)
            is ErrorType.ValidationError -> handleDescription(value)
            is ErrorType.FirstOptionRequired -> handleUnnamedOption(value)
            is ErrorType.ChooseARoute -> handleRouteRequest(value)
            is ErrorType.ChooseTariff -> handleFirstOptionCode(value)
            is ErrorType.SelectRouteForce -> handleRouteHint(value)
            is ErrorType.Unknown -> handleRetry(value)
            is ErrorType.TimeOutError -> handleDismissAction(value)
            is ErrorType.ParcelDeliveryRequired -> PanelState.SelectParcelDeliveryTariff
            else -> PanelState.ClearState()
        }
    }

    private suspend fun handlePendingCheck(type: ErrorType.ServiceTariffError): PanelState? {
        val stepInfo = orderInteractor.getStepInfo()
        // Step 0 gets a title built on demand; for example, (0, null) gives the tariff label. Any
        // other non-null step, such as (2, meta), gives IdleState, and missing step info gives
        // null.
        return if (stepInfo?.first == 0) {
            PanelState.ContextTextTitle { context ->
                buildCheckMessage(
                    stepInfo,
                    type,
                    context
                )
            }
        } else if (stepInfo != null) {
            PanelState.IdleState()
        } else null
    }

    private suspend fun handleRouteHint(type: ErrorType.SelectRouteForce): PanelState? {
        return PanelState.ContextTextRow { context -> getFirstOptionText(context) }
    }

    private suspend fun handleDismissAction(type: ErrorType.TimeOutError): PanelState? {
        return PanelState.EmptyState()
    }

    private suspend fun handleTariffTitle(type: ErrorType.NoSuchTariff): PanelState? {
        // Reads the current snapshot once; with no tariffs or an empty list the id is null and is
        // still passed to getTariffName, which accepts a nullable id.
        val tariffId = repository.observeState().value.tariffs?.firstOrNull()?.classId
        val text = tariffsInteractor.getTariffName(tariffId)
        return PanelState.CharSequenceText(text)
    }

    private suspend fun handleCheckOrderResult(type: ErrorType.SocketChanged): PanelState? {
        val userCountry = getUserCountryUseCase.getUserCountry(false)
        // Any non-Success result leaves country null, so both codes in the state are null.
        val country = if (userCountry is Result.Success) userCountry.data else null
        // A draft without a payment method counts as "Cash", which never matches the check below.
        val paymentTypeStr = repository.observeState().value.paymentMethod?.name ?: "Cash"
        // The match ignores case, so "googlepay" also passes; every other method gives null.
        return if (paymentTypeStr.equals("GooglePay", true)) {
            PanelState.TypeCountryCurrency(paymentTypeStr, country?.countryCode, country?.currencyCode)
        } else null
    }

    private suspend fun handleRetry(type: ErrorType.Unknown): PanelState? {
        return PanelState.ResetState()
    }

    private suspend fun handleUnnamedOption(type: ErrorType.FirstOptionRequired): PanelState? {
        // Takes the first tariff whose clientHint is non-blank, skipping earlier blank or null
        // hints; null when none qualifies.
        val hint =
            repository.observeState().value.tariffs?.firstOrNull { !it.clientHint.isNullOrBlank() }?.clientHint
        return PanelState.HintText(hint)
    }

    private suspend fun handleDescription(type: ErrorType.ValidationError): PanelState? {
        return PanelState.ContextTextHint { context ->
            getTitleText(context)
        }
    }

    private suspend fun handleEmpty(type: ErrorType.OutsideCourierArea): PanelState? {
        return PanelState.NoText()
    }

    private suspend fun handleTariffId(type: ErrorType.RefreshTariffCostRequired): PanelState? {
        return PanelState.IndexChanged(orderInteractor.selectedTariffId)
    }

    private suspend fun handleFirstOptionCode(type: ErrorType.ChooseTariff): PanelState? {
        // Null when the available options list is empty.
        val optionCode = orderInteractor.availableOptions.firstOrNull()?.required
        return PanelState.TextOnly(optionCode)
    }

    private suspend fun handleRouteRequest(type: ErrorType.ChooseARoute): PanelState? {
        return PanelState.OptionsList(orderInteractor.optionsForTariff)
    }

    private suspend fun handleStaticText(type: ErrorType.RefreshRequired): PanelState? {
        return PanelState.ContextTextAction { context -> getHintText(context) }
    }

    private suspend fun handleMarketplace(type: ErrorType.ServiceTariffNotice): PanelState? {
        val pair = orderInteractor.getStepInfo()
        // This is checked before the marketplace rule, so (1, meta of type "marketplace") still
        // gets the subtitle.
        if (pair?.first == 1) {
            return PanelState.ContextTextSubtitle { context ->
                buildMarketplaceMessage(pair, type, context)
            }
        }
        return when {
            // For another step, such as (3, meta of type "marketplace"), index 3 is selected;
            // other non-null steps go idle, and null step info gives null.
            pair != null && pair.second?.type == "marketplace" -> PanelState.IndexSelected(pair.first)
            pair != null -> PanelState.IdleState()
            else -> null
        }
    }

    /**
     * With no meta, the result is the tariff label with flag true. Meta with a blank value gives
     * the format string filled with its lowercased title, or an empty title when that is null.
     * Meta with a value gives null, and so does a null context in the format branch.
     */
    private fun buildCheckMessage(
        pair: Pair<Int, PointMeta?>, type: ErrorType.ServiceTariffError, context: Context?,
    ): CharSequence? = when {
        pair.second == null -> OrderUtils.getTariffLabel(context, true, type.isServiceTariff)
        pair.second?.value.isNullOrBlank() -> context?.getString(
            StringRes.checkMessageFormat,
            pair.second?.title?.lowercase() ?: ""
        )
        else -> null
    }

    /**
     * Same rules as buildCheckMessage, except that the label flag is false.
     */
    private fun buildMarketplaceMessage(
        pair: Pair<Int, PointMeta?>, type: ErrorType.ServiceTariffNotice, context: Context?,
    ): CharSequence? = when {
        pair.second == null -> OrderUtils.getTariffLabel(context, false, type.isServiceTariff)
        pair.second?.value.isNullOrBlank() -> context?.getString(
            StringRes.checkMessageFormat,
            pair.second?.title?.lowercase() ?: ""
        )
        else -> null
    }

    /**
     * Both text getters ignore the context and resolve through StringManager, so the result does
     * not depend on the context passed to the lambda.
     */
    private fun getHintText(context: Context?): CharSequence? = stringManager.getString(StringRes.hintText)

    private fun getTitleText(context: Context?): CharSequence? = stringManager.getString(StringRes.titleText)

    private fun getFirstOptionText(context: Context?): CharSequence? {
        // Validation messages need a context, so a null one yields no text. Otherwise the first
        // selected option's message is used, or null when nothing is selected.
        if (context == null) return null
        return orderInteractor.selectedOptions.firstOrNull()?.getValidationMessage(context)
    }
}
