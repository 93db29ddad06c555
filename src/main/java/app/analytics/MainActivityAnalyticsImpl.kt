/*
 * Records main-screen navigation, menu, city and link analytics, building one named event per call
 * and sending it through the event handler. Tab tracking relies on two shared fields. openTab
 * sends page-open events only when the tab differs from the last one it recorded, or when forced;
 * it then stores that tab and clears suppression. trackTabOpen reads the same last tab to mark
 * repeated taps, and it stays silent after suppressTabTracking until openTab next records a tab.
 * All city events share one parameter builder.
 */
package app.analytics

import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.analytics2.AnalyticsParams
import cache.MemoryCache
import app.city.model.City
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TypedTripItem
import debugconfig.EventLogger
import app.linkitems.LinkItem
import app.order.util.filterOrders
import res.R
import app.trips2.OrderInteractor
import app.domain.notifications.OrderIdSupplier
import users.User

class MainActivityAnalyticsImpl(
    private val analytics: EventHandler,
    private val debugManager: EventLogger,
    private val memoryCache: MemoryCache,
    private val orderInteractor: OrderInteractor,
    private val getOrderUidUseCase: OrderIdSupplier
) : MainTabNavigator {

    /**
     * Button codes for trackCityChoice; only 0 and 1 are matched by value, so 2 and any other
     * number fall to the other-city event.
     */
    private val okCityType = 0
    private val noCityType = 1
    private val otherCityType = 2
    /**
     * Set by suppressTabTracking and cleared only by openTab when it passes its repeat check;
     * while it is set, trackTabOpen sends nothing.
     */
    private var tabSwitchSuppressed = false
    /**
     * Last tab recorded by openTab; it stays null until the first recorded open, which openTab
     * treats as a new tab and trackTabOpen reports as inactive.
     */
    private var lastItemId: Int? = null

    private fun trackCityChoice(user: User?, suggestedCity: Int?, typeButton: Int) {
        sendCityEvent(
            user, suggestedCity, when (typeButton) {
                okCityType -> "bCityOk"
                noCityType -> "bCityNo"
                else -> "bCityOther"
            }
        )
    }

    /**
     * A null template or a null type counts as not favorite, so together with isFavoriteTemplate
     * every template lands in exactly one of the two counts.
     */
    private fun isNotFavoriteTemplate(template: Template?): Boolean =
        template?.type?.let { it != 2 } ?: true

    private fun isFavoriteTemplate(template: Template?): Boolean = template?.type?.let { it == 2 } ?: false

    /**
     * With no user or no location, calling toString on the nullable id gives the text "null"; a
     * missing suggested city gives an empty id_bcity.
     */
    private fun sendCityEvent(user: User?, suggestedCity: Int?, event: String) {
        val params = mapOf(
            "id_city" to user?.location?.id.toString(),
            "id_bcity" to (suggestedCity?.toString() ?: "")
        )
        analytics.onEvent(AnalyticsEvent2(event, params))
    }

    override fun showHome() {
        analytics.onEvent(AnalyticsEvent2("bProfileOpen"))
    }

    override fun showSearch() {
        analytics.onEvent(
            AnalyticsEvent2("wCloseOk", mapOf("uid" to getOrderUidUseCase()))
        )
    }

    override fun showProfile() {
        analytics.onEvent(AnalyticsEvent2("wClose", mapOf("uid" to getOrderUidUseCase())))
    }

    override fun openTab(itemId: Int, force: Boolean) {
        // Any exception inside, such as from the cache read or the uid supplier, is swallowed, and
        // then lastItemId and the suppression flag stay unchanged.
        runCatching {
            // Example: opening tab_orders twice without force sends one event, and passing
            // force=true sends it again. Ids that match no branch still update lastItemId.
            if (lastItemId == null || itemId != lastItemId || force) {
                when (itemId) {
                    R.id.tab_destinations, R.id.tab_route -> {
                        val analyticParams =
                            mapOf("uid" to getOrderUidUseCase())
                        analytics.onEvent(
                            AnalyticsEvent2("pOrderTabOpen", analyticParams)
                        )
                    }

                    R.id.tab_orders -> {
                        // Counts the cached trips left after filterOrders; bucketCount may return
                        // null, which is sent as an empty q.
                        val orderUid = AnalyticsParams.bucketCount(memoryCache.get<List<TypedTripItem>>("Trips").filterOrders())

                        val analyticParams = mapOf("q" to (orderUid ?: ""))


                        analytics.onEvent(
                            AnalyticsEvent2(
                                "pOrderHistoryTabOpen",
                                analyticParams
                            )
                        )
                    }

                    R.id.tab_order_templates -> {
                        // Both counts read the same Favorites cache, split by the two
                        // complementary predicates, and each falls back to an empty string on
                        // null.
                        val tmpl = AnalyticsParams.bucketCount(memoryCache.get<List<Template>>("Favorites")) {
                            isNotFavoriteTemplate(
                                it
                            )
                        } ?: ""
                        val tmplAuto = AnalyticsParams.bucketCount(memoryCache.get<List<Template>>("Favorites")) {
                            isFavoriteTemplate(
                                it
                            )
                        } ?: ""
                        val uid = getOrderUidUseCase()
                        analytics.onEvent(
                            AnalyticsEvent2(
                                "pOrderTemplatesTabOpen",
                                mapOf(
                                    "qt" to tmpl,
                                    "qa" to tmplAuto,
                                    "uid" to uid
                                )
                            )
                        )
                    }

                    R.id.tab_menu -> analytics.onEvent(
                        AnalyticsEvent2(
                            "pMenuTabOpen"
                        )
                    )
                }
                // Lets the next trackTabOpen report again after a suppressed switch.
                tabSwitchSuppressed = false
                lastItemId = itemId
            }
        }
    }

    override fun showOrders() {
        analytics.onEvent(AnalyticsEvent2("sNoCity"))
    }

    override fun showWallet() {
        analytics.onEvent(AnalyticsEvent2("bMainBack"))
    }

    override fun showSupport() {
        analytics.onEvent(AnalyticsEvent2("pMainScreenOpen"))
    }

    /**
     * Ids outside these menu entries send nothing.
     */
    override fun showItem(itemId: Int) {
        when (itemId) {
            R.id.logOut -> analytics.onEvent(AnalyticsEvent2("bConf"))
            R.id.appInfo -> analytics.onEvent(AnalyticsEvent2("bInfoApp"))
            R.id.callSupport -> analytics.onEvent(AnalyticsEvent2("bSupport"))
            R.id.menu_testers -> analytics.onEvent(AnalyticsEvent2("bNotifications"))
            R.id.menu_cashless -> analytics.onEvent(AnalyticsEvent2("bNonCash"))
            R.id.promoCode -> analytics.onEvent(AnalyticsEvent2("bPromoCode"))
            R.id.menu_share_app -> analytics.onEvent(AnalyticsEvent2("bShareApp"))
            R.id.exit -> analytics.onEvent(AnalyticsEvent2("bExit"))
        }
    }

    override fun showScreen(screen: String) {
        analytics.onEvent(AnalyticsEvent2("bLogin", mapOf("source" to screen)))
    }

    override fun trackOtherCity(user: User?, suggestedCity: Int?) {
        trackCityChoice(user, suggestedCity, otherCityType)
    }

    override fun trackCityNo(user: User?, suggestedCity: Int?) {
        trackCityChoice(user, suggestedCity, noCityType)
    }

    override fun trackCityOk(user: User?, suggestedCity: Int?) {
        trackCityChoice(user, suggestedCity, okCityType)
    }

    /**
     * The af value comes from passing the AppsFlyer UID action to the handler; a null link type is
     * sent as an empty string.
     */
    override suspend fun openItem(item: LinkItem) {
        val params = mapOf(
            "type" to (item.type ?: ""),
            "af" to analytics.handle(AnalyticsAction.GetAppsFlyerUID)
        )
        analytics.onEvent(AnalyticsEvent2("bBeDriver", params))
    }

    override fun trackCitySelected(user: User?, city: City, fromPoint: Boolean) {
        val params = mapOf(
            "id_wcity" to city.id.toString(),
            "id_city" to user?.location?.id.toString(),
            "method" to if (fromPoint) "select_point" else "start"
        )
        analytics.onEvent(
            AnalyticsEvent2("wCity", params)
        )
    }

    /**
     * Ignores itemId; one call silences every tab until openTab records a tab.
     */
    override fun suppressTabTracking(itemId: Int) {
        tabSwitchSuppressed = true
    }

    override fun trackTabOpen(itemId: Int) {
        if (tabSwitchSuppressed) return
        val params = mapOf(
            "is_active" to if (lastItemId == null || itemId != lastItemId) "0" else "1",
            "uid" to getOrderUidUseCase()
        )
        when (itemId) {
            R.id.tab_destinations, R.id.tab_route -> {
                analytics.onEvent(AnalyticsEvent2("bOrderTabOpen", params))
            }

            R.id.tab_orders -> {
                analytics.onEvent(
                    AnalyticsEvent2("bOrderHistoryTabOpen", params)
                )
            }

            R.id.tab_order_templates -> {
                analytics.onEvent(
                    AnalyticsEvent2("bOrderTemplatesTabOpen", params)
                )
            }

            R.id.tab_menu -> analytics.onEvent(
                AnalyticsEvent2("bMenuTabOpen", params)
            )
        }
    }

    /**
     * Sends the same event as trackCityNo without going through the button-code mapping.
     */
    override fun trackCityNoDirect(user: User?, suggestedCity: Int?) {
        sendCityEvent(user, suggestedCity, "bCityNo")
    }



}
