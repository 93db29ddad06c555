/*
 * Turns trip-screen callbacks into named analytics events sent through the EventHandler. Each
 * event is built by send, which puts the opened trip's oid and uid first and the call's own pairs
 * after them. Nullable values become text through text, and option lists through ids. The trip is
 * set by trackTripOpened and cleared by reset, along with the last status code that
 * trackTripUpdate uses to skip repeated updates. trackTripUpdate is the only call that sends from
 * a coroutine, after waiting for a successful login.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Context
import android.content.pm.PackageManager
import app.linkitems.KeyValue
import app.login4.LoadResult
import app.ride.model.OrderStatus
import app.ride.model.Pay2Driver
import app.ride.model.ServiceDialog
import auth.login.GetLoginUseCase
import buildconfig.BuildConfiguration
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.PaymentMethod

/**
 * Trip screen analytics. Every event carries the opened trip (trackTripOpened) as "oid" and "uid",
 * empty until a trip is opened and again after reset.
 */
class TripAnalyticsImpl(
    private val analytics: EventHandler,
    private val buildConfiguration: BuildConfiguration,
    private val getLoginUseCase: GetLoginUseCase,
) : TripAnalytics {
    /**
     * Read on every send rather than captured at call time. trackTripUpdate's parameter of the
     * same name shadows it only inside that method, not inside send.
     */
    private var trip: OrderStatus? = null
    /** The status code the last trip update was sent with; an update with the same one is sent only when forced. */
    private var lastStatusCode: String? = null

    /**
     * Map.plus adds the pairs after oid and uid, so a pair with either key would replace it.
     * confidential is passed on to the event unchanged.
     */
    private fun send(name: String, vararg params: Pair<String, String>, confidential: Boolean = false) =
        analytics.onEvent(AnalyticsEvent2(name, mapOf("oid" to (trip?.id?.toString() ?: ""), "uid" to trip?.uid.orEmpty()) + params, confidential))

    /**
     * Null becomes an empty string and anything else its toString. For example, a null count gives
     * "", 3 gives "3", and a zoom of 12.5f gives "12.5".
     */
    private fun Any?.text() = this?.toString() ?: ""

    /**
     * Clearing lastStatusCode lets the next trackTripUpdate send even an unchanged status.
     */
    override fun reset() { trip = null; lastStatusCode = null }
    override fun trackOrderCreationStarted() = send("sOrderCreating")
    /**
     * The trip is stored before sending, so the opening event already carries the new oid and uid.
     */
    override fun trackTripOpened(status: OrderStatus?) { trip = status; send("pTripScreenOpen", "status" to status?.statusCode.text()) }
    override fun trackOrderCreationFinished() = send("sOrderCreated")
    override fun trackRouteOpened() = send("bRoute")
    override fun trackTariffSelected() = send("cTariff")
    override fun trackOffersCount(offers: Int) = send("sOffersCount", "count" to offers.toString())
    override fun trackTripCardTap() = send("bTripCard")
    /**
     * A null order id or count is sent as an empty value; auction is sent as "true" or "false".
     */
    override fun trackAuctionShown(orderId: Long?, offersCount: Int?, isAuctionEnabled: Boolean) =
        send("wAuction", "order_id" to orderId.text(), "count" to offersCount.text(), "auction" to isAuctionEnabled.toString())
    override fun trackAuctionResult(success: Boolean, orderId: Long?, offersCount: Int?, isAuctionEnabled: Boolean) =
        send("sAuctionResult", "result" to if (success) "ok" else "fail", "order_id" to orderId.text(), "count" to offersCount.text(), "auction" to isAuctionEnabled.toString())
    override fun trackAuctionOffers(offersCount: Int, isAuctionEnabled: Boolean) =
        send("sAuctionOffers", "count" to offersCount.toString(), "auction" to isAuctionEnabled.toString())

    /** A trip's status change (or a forced update) is sent with the rider's phone id, once the login has it. */
    override fun trackTripUpdate(cope: CoroutineScope, force: Boolean, trip: OrderStatus?) {
        // Example: with last code "A", a trip with code "A" and force false returns here, while
        // force true sends it. A null trip is never sent, even when forced.
        if (trip == null || (!force && trip.statusCode == lastStatusCode)) return
        // The code is recorded before the coroutine starts. A second call with the same code, made
        // while the login is still awaited, is therefore already skipped.
        lastStatusCode = trip.statusCode
        cope.launch {
            // Suspends until the first LoadResult.Success, so nothing is sent until a login
            // arrives or the scope is cancelled. oid and uid are read when send runs after this
            // wait, so a reset in between leaves them empty.
            val login = getLoginUseCase.observeLogin().filterIsInstance<LoadResult.Success>().first().data
            // id and status come from the trip passed in, oid and uid from the trip opened
            // earlier.
            send("sTripUpdate", "status" to trip.statusCode.text(), "id" to trip.id.toString(), "id_phone" to login.idPhone.toString(), "force" to force.toString())
        }
    }

    /**
     * The app's version code from the build configuration is added to every trip status event.
     */
    override fun trackTripStatus(context: Context?, tripId: Long?, tripStatusCode: String?, tripDetailsStatusCode: String?) =
        send("sTripStatus", "id" to tripId.text(), "status" to tripStatusCode.text(), "details" to tripDetailsStatusCode.text(), "version" to buildConfiguration.versionCode().toString())
    /**
     * Search text and phone numbers are the only events marked confidential.
     */
    override fun trackSearchText(text: String?) = send("cSearchText", "text" to text.text(), confidential = true)
    override fun trackPhoneCall(phone: String?) = send("bPhoneCall", "phone" to phone.text(), confidential = true)
    override fun trackTripCancelled() = send("sTripCancel")
    override fun trackTariffsOpened() = send("bTariffs")
    override fun trackScreenShown(screen: String, zoom: Float?) = send("wScreen", "screen" to screen, "zoom" to zoom.text())
    override fun trackScreenHidden(screen: String, zoom: Float?) = send("wScreenClose", "screen" to screen, "zoom" to zoom.text())
    override fun trackScreenZoom(screen: String, zoom: Float?) = send("sScreenZoom", "screen" to screen, "zoom" to zoom.text())
    override fun trackScreenOpened(screen: String, zoom: Float?) = send("pScreenOpen", "screen" to screen, "zoom" to zoom.text())
    override fun trackOfferOpened() = send("wOffer")
    override fun trackCancelReason(reason: KeyValue?) = send("sCancelReason", "code" to reason?.key.text())
    override fun trackCancelDialogShown() = send("wCancelReasons")
    override fun trackSupportOpened() = send("bSupport", "screen" to SCREEN)
    override fun trackAuctionStarted() = send("sAuctionStart")
    override fun trackAuctionEnded() = send("sAuctionEnd")
    override fun trackAddressChanged() = send("sAddressChanged")
    override fun trackMapReady() = send("sMapReady")
    override fun trackHistoryOpened() = send("bHistory")
    override fun trackCarSearch() = send("sCarSearch")
    override fun trackOfferClosed() = send("wOfferClose")
    override fun trackMapTapped() = send("bMap", "screen" to SCREEN)
    /**
     * A like is sent as "1" and a dislike as "0".
     */
    override fun trackLike(like: Boolean) = send("bRate", "like" to if (like) "1" else "0")
    override fun trackRetry() = send("bRetry")
    override fun trackScreenOffersShown(offers: Int) = send("wOffers", "count" to offers.toString())
    override fun trackPaymentOpened() = send("bPayment")
    override fun trackPay2Driver(pay2Driver: Pay2Driver?) = send("bPay2Driver", "name" to pay2Driver?.buttonName.text())
    override fun trackTripShared() = send("bShareTrip")
    override fun trackVoiceOn() = send("bVoice", "state" to "on")
    override fun trackVoiceOff() = send("bVoice", "state" to "off")
    override fun trackChatOpened() = send("bChat", "screen" to SCREEN)
    override fun trackDriverCallPressed() = send("bCallDriver")
    override fun trackRatingShown() = send("wRating")
    override fun trackClose() = send("bClose", "screen" to SCREEN)
    override fun trackDialogButton(context: Context, dialog: ServiceDialog?) = send("bServiceDialog", "code" to dialog?.dialogCode.text())
    override fun trackDialogShown(dialog: ServiceDialog?, tripId: Long?, tariffClass: Int?) =
        send("wServiceDialog", "code" to dialog?.dialogCode.text(), "id" to tripId.text(), "tariff" to tariffClass.text())
    override fun trackServicesChanged(context: Context, dialog: ServiceDialog?, oldServices: List<Option>?, newServices: List<Option>?) =
        send("sServicesChanged", "code" to dialog?.dialogCode.text(), "old" to oldServices.ids(), "new" to newServices.ids())
    override fun trackOptionsChanged(context: Context, dialog: ServiceDialog?, oldServices: List<Option>?, newServices: List<Option>?) =
        send("sOptionsChanged", "code" to dialog?.dialogCode.text(), "old" to oldServices.ids(), "new" to newServices.ids())
    override fun trackOptionsDismissed(context: Context, dialog: ServiceDialog?) = send("bOptionsDismissed", "code" to dialog?.dialogCode.text())
    /**
     * A null method or tariff sends an empty type or tariff; reverse is sent as "true" or "false".
     */
    override fun trackPaymentChanged(paymentMethod: PaymentMethod?, tariff: Tariff?, reverse: Boolean) =
        send("sPaymentChanged", "type" to paymentMethod?.type.text(), "tariff" to tariff?.classId.text(), "reverse" to reverse.toString())
    override fun trackDialogOpened(context: Context, autoStart: Boolean, dialog: ServiceDialog?) =
        send("pServiceDialog", "code" to dialog?.dialogCode.text(), "auto" to autoStart.toString())
    override fun trackOrderButtonPressed() = send("bOrderButton", "screen" to SCREEN)

    /** One event a permission, as the splash's permission step sends it. */
    override fun trackPermissionResult(permissions: Array<out String>, grantResults: IntArray, screen: String) =
        permissions.forEachIndexed { i, permission ->
            send("bPermission", "type" to permission, "button" to if (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) "yes" else "no", "name" to screen)
        }
    override fun trackAction() = send("bAction", "screen" to SCREEN)

    /**
     * A null list gives an empty string; options with ids 3 and 7 give "3,7".
     */
    private fun List<Option>?.ids() = orEmpty().joinToString(",") { it.id.toString() }

    private companion object {
        /**
         * The fixed screen name for button events raised on this screen (support, map, chat,
         * close, order button, action). The screen-shown events take theirs from the caller
         * instead.
         */
        const val SCREEN = "TripActivity"
    }
}
