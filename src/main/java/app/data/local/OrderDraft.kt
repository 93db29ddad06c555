/*
 * Describes an order being put together: observeState exposes the current OrderRequest as a
 * StateFlow, and each change command returns a Job that callers can join to wait for it or cancel.
 * The read-only properties report validity, the available, selected and reused options, and the
 * last result.
 */
package app.data.local

import app.location.RouteAddressDto
import model.PaymentMethod
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

interface OrderDraft {
    /**
     * Boolean? here and in lastResult allows a third, null state besides true and false.
     */
    val isValid: Boolean?
    val options: List<Option>
    val selectedOptions: List<Option>
    val reusedOptions: List<Option>
    val lastResult: Boolean?
    fun observeState(): StateFlow<OrderRequest>
    fun setOrderInfo(_info: DeliveryInfo?): Job
    fun setTariffs(tariffs: List<Tariff>?): Job
    fun setCarrier(carrier: Carrier?): Job
    fun setRoute(route: List<RouteAddressDto?>): Job
    fun setRoutePoint(position: Int, point: RouteAddressDto?): Job
    fun setRoutePointInfo(position: Int, point: ServiceRoutePoint?): Job
    fun setRoutePassenger(index: Int, name: String?, phone: String?): Job
    fun removeRoutePoint(position: Int): Job
    fun setOptions(options: List<Option>?): Job
    fun setPaymentMethod(paymentMethod: PaymentMethod?): Job
    fun setPaymentData(paymentData: String?): Job
    fun setPointComment(index: Int, comment: String?): Job
    fun setComment(comment: String?): Job
    fun setInfo(_info: String?): Job
    fun setDate(date: String?): Job
    fun setContact(name: String?, phone: String?): Job
    fun setPhone(phone: String?): Job
    fun setTermsAccepted(accept: Boolean?): Job
    fun setLegalAccepted(legalAccepted: Boolean?): Job
    fun applyOptions(options: List<Option>?, includeNotReused: Boolean): Job
    fun selectOrganization(organizationId: String?, orderId: String?): Job
    fun confirm(): Job
    fun reset(): Job
    fun submit(): Job
    /**
     * Unlike the other commands, cancel returns no Job, so there is nothing to join.
     */
    fun cancel()
}
