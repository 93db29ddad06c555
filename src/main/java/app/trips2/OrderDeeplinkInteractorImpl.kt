/*
 * Routes an incoming order deeplink to one way of filling the order: geo coordinates, typed
 * partner links, order-screen actions, or plain order links and intents. checkSettings first
 * stores a reset copy of the link so it counts as consumed, then dispatches on its URI. Each
 * branch reports whether the link was handled, and any failure other than cancellation yields
 * false. The link and intent paths hand their data to orderInteractor, then look up addresses for
 * unnamed points, and finally ask authInteractor to open "order". The geo path resolves one
 * address and places it on the last route point.
 */
package app.trips2

import android.content.Context
import android.content.Intent
import android.net.Uri
import cache.MemoryCache
import app.data.local.OrderDeeplinkRepository
import app.data.local.OrderDraft
import app.deeplink.DeepLinkType
import app.linkitems.Result
import app.order.util.buildOrderItems
import app.place.SearchEntryPoint
import com.priravik.priravik.struct.OrderDeeplink
import usecase.address.GetAddressByMapUseCase
import kotlin.coroutines.cancellation.CancellationException

class OrderDeeplinkInteractorImpl(
    private val memoryCache: MemoryCache,
    private val orderRepository: OrderDraft,
    private val orderDeeplinkRepository: OrderDeeplinkRepository,
    private val authInteractor: AuthInteractor,
    private val orderInteractor: OrderInteractor,
    private val getAddressByMapUseCase: GetAddressByMapUseCase,
): PromptChecker {

    /**
     * Branch order matters: the scheme and host checks run before the action check, so a "geo"
     * link that carries an action is still treated as geo.
     */
    override suspend fun checkSettings(
        context: Context?,
        value: OrderDeeplink?
    ): Boolean = try {
        when {
            value == null -> false
            value.isInitialState -> false
            else -> {
                // Store the consumed deeplink, but keep working with the received one
                val resetDeepLink = value.resetState()
                // The copy is stored before the URI is inspected, so the link stays consumed even
                // when handling then returns false or throws.
                orderDeeplinkRepository.set(resetDeepLink)
                when (val uri = value.uri) {
                    null -> false
                    else -> when {
                        uri.toString().isEmpty() -> false
                        uri.scheme == "geo" -> {
                            createOrderFromGeo(uri.toString())
                        }
                        uri.host == "booking.cabservice.example" -> {
                            createOrderFromDeepLink(context, uri, DeepLinkType.PARTNER)
                        }
                        uri.host == "gmm1" -> {
                            createOrderFromDeepLink(context, uri, DeepLinkType.GOOGLE)
                        }
                        // The order screen's own actions go to its link handling (the order tab's handleDeepLink).
                        uri.isHierarchical && uri.getQueryParameter("action") in ORDER_SCREEN_ACTIONS -> {
                            // The !! holds because the value was just found in a set that has no
                            // null. The isHierarchical check before it keeps getQueryParameter
                            // from being called on an opaque URI.
                            authInteractor.handleDeepLink(uri.getQueryParameter("action")!!, uri)
                            true
                        }
                        // Past this point only "order" links remain. They go through the intent
                        // when it has a non-blank action, and through the URI otherwise.
                        uri.host != "order" -> false
                        value.intent?.action.isNullOrBlank() -> {
                            createOrderFromDeepLink(context, uri)
                        }
                        else -> createOrderFromIntent(value.intent)
                    }
                }
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the calling coroutine still cancels. Every other throwable
        // becomes false.
        throw e
    } catch (e: Throwable) {
        false
    }

    /**
     * Without a context, the link itself is not applied, yet the order tab is still opened and
     * true is returned.
     */
    private suspend fun createOrderFromDeepLink(context: Context?, deepLink: Uri, type: DeepLinkType = DeepLinkType.DEFAULT): Boolean {
        if (context != null) {
            orderInteractor.handleDeepLink(context, deepLink, type)
            findLinkPointsAddresses()
        }
        authInteractor.handleDeepLink("order", null)

        return true
    }

    /**
     * A link's points carry their coordinates only: each gets the address found at its place, as a geo
     * link's point does (one not found keeps its coordinates).
     */
    private suspend fun findLinkPointsAddresses() {
        // The route-point position is used both as the lookup's index and as the target of
        // setPoint.
        orderInteractor.order.routePoints.forEachIndexed { index, point ->
            if (point != null && point.name == null) {
                val found = getAddressByMapUseCase(index, point.latitude, point.longitude, emptyMap(), null, SearchEntryPoint.Deeplink, 0)
                (found as? Result.Success)?.data?.let { orderInteractor.setPoint(index, it) }
            }
        }
    }

    private suspend fun createOrderFromGeo(deepLink: String): Boolean = try {
        // Matches a "latitude,longitude" pair
        val pattern = "([+-]?\\d+(?:\\.\\d+)?),\\s?([+-]?\\d+(?:\\.\\d+)?)".toPattern()
        // A pair in the "q=" part takes precedence over the one in the path
        val source = deepLink.substringAfter("q=", "").takeIf { pattern.matcher(it).find() } ?: deepLink
        val matcher = pattern.matcher(source)
        when {
            !matcher.find() -> false
            else -> {
                // Both groups are required by the pattern, so the 0.0 fallbacks apply only if a
                // group is missing.
                val lat = matcher.group(1)?.toDouble() ?: 0.0
                val lng = matcher.group(2)?.toDouble() ?: 0.0
                val orderState = orderRepository.observeState().value

                val items = orderState.buildOrderItems(getCurrency())
                // Index of the last route point item
                val index = items.filter {
                    it.meta == null || it.meta?.type == "point"
                }
                    .size - 1

                when {
                    // A coordinate of exactly 0.0 on either axis is refused, as is an order with
                    // no point items.
                    lat == 0.0 || lng == 0.0 || index < 0 -> false
                    else -> {
                        var poiCategory: String? = null
                        // The category comes from the first tariff's route meta at the same index.
                        // When that list is shorter, it stays null.
                        orderState.tariffs?.firstOrNull()?.routeMeta?.points?.let {
                            if (it.size > index) {
                                poiCategory = it[index].poiCategory
                            }
                        }
                        when (val result =
                            getAddressByMapUseCase(index, lat, lng, emptyMap(), poiCategory, SearchEntryPoint.Deeplink, 0)) {
                            is Result.Success -> {
                                orderInteractor.setPoint(index, result.data)
                                true
                            }
                            else -> false
                        }
                    }
                }
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        false
    }

    /**
     * A null intent still triggers the address lookup and opens the order tab, and true is
     * returned.
     */
    private suspend fun createOrderFromIntent(intent: Intent?): Boolean {
        intent?.let { orderInteractor.handleIntent(it) }
        findLinkPointsAddresses()
        authInteractor.handleDeepLink("order", null)

        return true
    }

    /**
     * A missing cache entry becomes an empty currency string.
     */
    private fun getCurrency(): String = memoryCache.get("CURRENCY") as String? ?: ""

    private companion object {
        /** The link actions the main screen hands to the order tab (MainPresenterImpl.handleAction). */
        val ORDER_SCREEN_ACTIONS = setOf("tariff", "payment", "time")
    }
}
