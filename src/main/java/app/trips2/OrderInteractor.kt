/*
 * Contract for the order being built. It exposes the current OrderRequest both as a value and as a
 * StateFlow, along with mutators for route points, tariffs, options, contacts and payment. It also
 * covers the submit path from validation to check result. CheckOrderInteractorImpl reads its step
 * info, option lists and selected tariff id to build panel states.
 */
package app.trips2

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Tariff
import app.routepoint.PointMeta
import app.location.RouteAddressDto
import app.ride.model.OrderStatus
import app.place.RouteAddress
import app.deeplink.DeepLinkType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import model.PaymentMethod
import java.util.Date

interface OrderInteractor {

    val order: OrderRequest

    val orderFlow: StateFlow<OrderRequest>

    val orderPointCount: Int

    fun setPoint(
        position: Int,
        point: RouteAddress?,
        notify: Boolean = false
    )

    fun isPointFilled(index: Int): Boolean

    fun getPointTime(timezone: String?): Date?

    fun movePoint(
        fromPosition: Int,
        toPosition: Int
    )

    fun addOption(option: Option)

    fun removePoint(
        position: Int
    )

    /**
     * Both lists are nullable; by default options are initialised but not reset, and tariffs are
     * not saved.
     */
    fun setTariff(
        newTariffs: List<Tariff>?,
        newCarrier: Carrier?,
        initOptions: Boolean = true,
        resetOptions: Boolean = false,
        saveTariffs: Boolean = false
    )

    suspend fun createOrderFromFavorite(
        favoriteId: Long,
        targetPosition: Int? = null,
        saveTariffs: Boolean = false
    )

    val isSubmitting: Boolean

    fun canSubmit(): Boolean

    /**
     * The ErrorType returned here is what CheckOrderInteractorImpl.handle consumes;
     * applyCheckResult takes it back with the order and may return no response.
     */
    suspend fun validateOrder(order: OrderRequest): ErrorType

    suspend fun applyCheckResult(
        order: OrderRequest,
        resultCheck: ErrorType
    ): MakeOrderResponse?

    val availableOptions: List<Option>

    val selectedOptions: List<Option>

    val optionsForTariff: List<Option>

    val carrierInfo: DeliveryInfo?

    suspend fun repeatTrip(tripId: Long, repeat: Boolean, saveTariffs: Boolean)

    suspend fun handleDeepLink(context: Context, deepLink: Uri, type: DeepLinkType)

    suspend fun handleIntent(intent: Intent)

    val isRouteValid: Boolean

    fun resetOrder()

    fun clearOrder()

    /**
     * Nullable; CheckOrderInteractorImpl forwards it unchanged into IndexChanged.
     */
    val selectedTariffId: Int?

    fun setRoute(route: List<RouteAddressDto>)

    fun setNeedsConfirmation(need: Boolean)

    fun setDate(date: String?)

    fun setPaymentData(paymentData: String?)

    fun setNote(info: String?)

    fun setEditable(value: Boolean)

    /**
     * The returned Job is nullable, so callers must handle a null result.
     */
    fun prepareComment(comment: String?): Job?

    fun setOptions(options: List<Option>)

    fun setContact(name: String?, phone: String?)

    fun setPhone(phone: String?)

    fun setPointContact(index: Int, name: String?, phone: String?)

    fun setPointComment(index: Int, comment: String?)

    fun setTermsAccepted(accept: Boolean?)

    fun setLegalAccepted(legalAccepted: Boolean?)

    fun setPaymentMethod(paymentMethod: PaymentMethod?)

    suspend fun setTrip(trip: OrderStatus?, repeat: Boolean, saveTariffs: Boolean)

    /**
     * Step index paired with optional point meta. CheckOrderInteractorImpl treats index 0 as the
     * title step and index 1 as the subtitle step, and a null pair makes its builders return null.
     */
    fun getStepInfo(): Pair<Int, PointMeta?>?

    fun isCityCheckRequired(): Boolean

    fun setCityCheckRequired(value: Boolean)
}
