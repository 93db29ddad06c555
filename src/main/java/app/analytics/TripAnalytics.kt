/*
 * Declares the trip analytics contract, with one method per tracked moment of the order flow:
 * creation, route and tariff choice, auctions and offers, the running trip, dialogs and options,
 * payment, cancellation and rating. It holds no state. Most methods take nothing, or only nullable
 * ids, counts and models. A few also take an Android Context, and trackTripUpdate receives the
 * caller's CoroutineScope.
 */
package app.analytics

import android.content.Context
import app.linkitems.KeyValue
import app.ride.model.OrderStatus
import app.ride.model.Pay2Driver
import app.ride.model.ServiceDialog
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import model.PaymentMethod
import kotlinx.coroutines.CoroutineScope

interface TripAnalytics {
    fun reset()
    fun trackOrderCreationStarted()
    fun trackTripOpened(status: OrderStatus?)
    fun trackOrderCreationFinished()
    fun trackRouteOpened()
    fun trackTariffSelected()
    fun trackOffersCount(offers: Int)
    fun trackTripCardTap()
    /**
     * orderId and offersCount may be null, while the auction flag is always given;
     * trackAuctionResult adds the outcome as success.
     */
    fun trackAuctionShown(orderId: Long?, offersCount: Int?, isAuctionEnabled: Boolean)
    fun trackAuctionResult(success: Boolean, orderId: Long?, offersCount: Int?, isAuctionEnabled: Boolean)
    fun trackAuctionOffers(offersCount: Int, isAuctionEnabled: Boolean)
    /**
     * Takes the caller's CoroutineScope, a force flag and a trip that may be null.
     */
    fun trackTripUpdate(cope: CoroutineScope, force: Boolean, trip: OrderStatus?)
    fun trackTripStatus(context: Context?, tripId: Long?, tripStatusCode: String?, tripDetailsStatusCode: String?)

    fun trackSearchText(text: String?)
    fun trackPhoneCall(phone: String?)
    fun trackTripCancelled()
    fun trackTariffsOpened()
    /**
     * The four screen methods share one shape: a screen name and a nullable zoom value.
     */
    fun trackScreenShown(screen: String, zoom: Float?)
    fun trackScreenHidden(screen: String, zoom: Float?)
    fun trackScreenZoom(screen: String, zoom: Float?)
    fun trackScreenOpened(screen: String, zoom: Float?)
    fun trackOfferOpened()
    fun trackCancelReason(reason: KeyValue?)
    fun trackCancelDialogShown()
    fun trackSupportOpened()
    fun trackAuctionStarted()
    fun trackAuctionEnded()
    fun trackAddressChanged()
    fun trackMapReady()
    fun trackHistoryOpened()
    fun trackCarSearch()
    fun trackOfferClosed()
    fun trackMapTapped()
    fun trackLike(like: Boolean)
    fun trackRetry()
    fun trackScreenOffersShown(offers: Int)
    fun trackPaymentOpened()
    fun trackPay2Driver(pay2Driver: Pay2Driver?)
    fun trackTripShared()
    fun trackVoiceOn()
    fun trackVoiceOff()
    fun trackChatOpened()
    fun trackDriverCallPressed()
    fun trackRatingShown()
    fun trackClose()
    /**
     * Dialog methods accept a null ServiceDialog; trackDialogShown also receives the trip id and
     * tariff class.
     */
    fun trackDialogButton(context: Context, dialog: ServiceDialog?)
    fun trackDialogShown(dialog: ServiceDialog?, tripId: Long?, tariffClass: Int?)

    /**
     * Receives the option lists from before and after the change, either of which may be null.
     */
    fun trackServicesChanged(context: Context, dialog: ServiceDialog?, oldServices: List<Option>?, newServices: List<Option>?)
    /** The trip's options changed in their editor (a service dialog's text option, or all of them). */
    fun trackOptionsChanged(context: Context, dialog: ServiceDialog?, oldServices: List<Option>?, newServices: List<Option>?)
    fun trackOptionsDismissed(context: Context, dialog: ServiceDialog?)
    fun trackPaymentChanged(paymentMethod: PaymentMethod?, tariff: Tariff?, reverse: Boolean)

    fun trackDialogOpened(context: Context, autoStart: Boolean, dialog: ServiceDialog?)
    fun trackOrderButtonPressed()
    /**
     * Takes permissions and grant results in the same form as the platform's permission-result
     * callback, paired by index, plus the screen name.
     */
    fun trackPermissionResult(permissions: Array<out String>, grantResults: IntArray, screen: String)
    fun trackAction()
}
