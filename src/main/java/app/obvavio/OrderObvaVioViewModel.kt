/*
 * Controls the icon on the order panel. At construction it matches the authorised place against
 * franchiseInfo. Only on a match does it collect the order draft flow in the view model's own
 * scope and recompute SHOW or HIDE for each order. State goes out through postValue. Clicks and
 * dismissals reach the base first and are then reported to analytics as OrderPanelFragment events.
 */
package app.obvavio

import app.analytics.AdvIconEvents
import app.data.local.OrderDraft
import app.logging3.logSevereError
import app.preferences.PreferenceStorage
import app.settings2.ListParameters
import auth.login.LoginSession
import com.priravik.priravik.struct.OrderRequest
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tags.TagStore

class OrderObvaVioViewModel(
    orderRepository: OrderDraft,
    legacyLoginDataHolder: LoginSession,
    getObjectSystemParameterUseCase: ListParameters,
    showDialogRepository: TagStore,
    preferencesStore: PreferenceStorage,
    obvaVioAnalytics: AdvIconEvents
) : ObvaVioBaseViewModel(showDialogRepository, preferencesStore, obvaVioAnalytics) {

    override val preferenceKey = "franchise_banner_order"

    init {
        // Without auth data the id is -1, which matches only if franchiseInfo lists -1.
        val place = legacyLoginDataHolder.authData?.authorizePlace?.placeId ?: -1
        if (shouldShowForCities(listOf(place), getObjectSystemParameterUseCase)) {
            orderRepository.observeState()
                .onEach(::processOrder)
                .catch { logSevereError(this, it) }
                .launchIn(this)
        }
    }

    private fun processOrder(order: OrderRequest) {
        val tariff = order.tariffs?.firstOrNull()
        val routeMeta = tariff?.routeMeta
        val from = order.routePoints.firstOrNull()
        // True with at most one route point and no service points; a second point hides the icon.
        val showFullRoute = order.routePoints.getOrNull(1) == null && order.serviceRoutePoints.isEmpty()

        val currentCount = preferencesStore.getInt(preferenceKey, 0)
        if (from != null && routeMeta == null && currentCount < 3 && showFullRoute && showDialogRepository.count(preferenceKey) <= 0) {
            stateMutable.postValue(ObvaVioState.SHOW)
            // postValue applies later on the main thread, so value still holds the prior state and
            // the shown event fires only on a change into SHOW.
            if (stateMutable.value != ObvaVioState.SHOW) {
                obvaVioAnalytics.onAdvIconShown(currentLink, "OrderPanelFragment")
            }
        } else {
            stateMutable.postValue(ObvaVioState.HIDE)
        }
    }

    override fun publishLink() {
        super.publishLink()
        obvaVioAnalytics.onAdvIconClicked(currentLink, "OrderPanelFragment")
    }

    override fun dismiss() {
        super.dismiss()
        obvaVioAnalytics.onAdvIconClosed(currentLink, "OrderPanelFragment")
    }
}
