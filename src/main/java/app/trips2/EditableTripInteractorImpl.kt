/*
 * Answers questions about an editable trip for the editing screen by reading its OrderStatus
 * fields and resolving its tariff ids through TariffsInteractor. getTripPoints is the shared
 * lookup: isDelivery, isBrariTixExtend, getRouteForDisplay and the route check all take their
 * answer from the first tariff it returns. getPreSaveCheckResult runs its checks in a fixed order
 * and returns one footnote for the first check that fails. Footnote texts are built later, when a
 * Context is supplied. Most methods return null, false or an empty list when the input is not an
 * OrderStatus.
 */
package app.trips2

import android.content.Context
import app.countries.GetUserCountryUseCase
import app.linkitems.Result
import app.order.ui.OrderUtils
import app.order.util.buildTariffItems
import app.ride.model.OrderStatus
import app.routepoint.PointMeta
import app.routepoint.RoutePoint
import cache.MemoryCache
import com.priravik.priravik.struct.Footnote
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TypedTripItem
import resources.StringRes

/**
 * Реализация [TripDataSource].
 */
class EditableTripInteractorImpl(
    private val memoryCache: MemoryCache,
    private val tariffsInteractor: TariffsInteractor,
    private val getUserCountryUseCase: GetUserCountryUseCase
) : TripDataSource {

    /**
     * Index 0 gives the sender's name and phone, and any other index gives the receiver at that
     * index. This only happens when isBrariTixExtend holds. If the sender is null, the result is
     * (null, null). A null deliveryInfo or a missing receiver falls through to null.
     */
    override suspend fun getDeliveryContact(trip: TypedTripItem?, index: Int): Pair<String?, String?>? {
        if (!isBrariTixExtend(trip)) return null
        if (trip is OrderStatus) {
            // Точка 0 — отправитель
            if (index == 0) {
                trip.deliveryInfo?.let { info ->
                    return Pair(info.sender?.name, info.sender?.phone)
                }
            } else {
                val receiverCard = trip.deliveryInfo?.getReceiverAt(index)
                if (receiverCard != null) {
                    return Pair(receiverCard.name, receiverCard.phone)
                }
            }
        }
        return null
    }

    override suspend fun hasRequiredDetails(trip: TypedTripItem): Boolean {
        if (trip !is OrderStatus) return false
        val tariffs = tariffsInteractor.getTariffsByIds(trip.tariffs)
        val hasTaximeter = tariffs.any { it.taximeter == 1 }
        val routePoints = trip.routeEx
        // Two ways to pass: the first point is non-null and some tariff has taximeter == 1, or the
        // route has at least two entries and at least one of them is non-null. For example, [null,
        // p] passes by the second rule even though the first point is missing.
        return (routePoints.isNotEmpty() && routePoints.firstOrNull() != null && hasTaximeter) ||
                (routePoints.size >= 2 && routePoints.filterNotNull().isNotEmpty())
    }

    override suspend fun isDelivery(trip: TypedTripItem?): Boolean {
        if (trip !is OrderStatus) return false
        return getTripPoints(trip).firstOrNull()?.isDeliveryOrPurchase ?: false
    }

    override suspend fun getPreSaveCheckResult(
        source: TypedTripItem?,
        value: TypedTripItem?
    ): Footnote? {
        if (value !is OrderStatus) return null
        val sourceTrip = source as? OrderStatus
        // Only the source trip's first tariff is looked up. Id 0 is used when the source is null
        // or has no tariffs. multiPoint is true when that tariff carries routeMeta.
        val tariffs = tariffsInteractor.getTariffsByIds(
            listOf(sourceTrip?.tariffs?.firstOrNull() ?: 0)
        )
        val multiPoint = tariffs.firstOrNull()?.routeMeta != null
        val firstIncompletePoint = value.hasEmptyRequiredPoint()
        // The branch order sets priority: an empty required route point comes first, then flagged
        // services, then invalid service values, then a payment change, and NoFootnote if nothing
        // matches.
        return when {
            // The message is resolved inside the lambda, so it is only computed once the footnote
            // is given a Context.
            firstIncompletePoint != null -> value.hasEmptyRequiredPoint()?.let { incompletePoint ->
                Footnote.AltTextFootnote(
                    text = { context ->
                        getPointValidationMessage(incompletePoint, multiPoint, context)
                    }
                )
            }

            value.getPointsWithFlag().isNotEmpty() -> {
                val visibleRequiredPoints = value.getPointsWithFlag()
                Footnote.OtherTextFootnote(text = { getFirstPointTitle(visibleRequiredPoints, it) })
            }

            value.getPointsNotDone().isNotEmpty() -> {
                val nonCompletedPoints = value.getPointsNotDone()
                Footnote.TextFootnote(text = { getFirstPointAddress(nonCompletedPoints, it) })
            }

            // This fires only when the payment type changed from the source's to "GooglePay".
            // Country and currency codes stay null unless getUserCountry returns Result.Success.
            sourceTrip?.paymentType != value.paymentType && value.paymentType == "GooglePay" -> {
                val countryData = (getUserCountryUseCase.getUserCountry(false) as? Result.Success)?.data
                val paymentType = value.paymentType ?: "Cash"
                Footnote.PaymentFootnote(paymentType, countryData?.countryCode, countryData?.currencyCode)
            }

            else -> Footnote.NoFootnote
        }
    }


    override suspend fun getRouteForDisplay(trip: TypedTripItem): List<RoutePoint> {
        // The currency comes from the memory cache and is an empty string when absent. Only the
        // first tariff is passed on.
        return trip.buildTariffItems(getCurrencyCode(), getTripPoints(trip).firstOrNull())
    }

    /**
     * With no allowedChangesResponse the list stays empty. "SROCHNOST" is added when urgentAllowed
     * is not true, and null counts as not allowed.
     */
    override suspend fun getUrgentTags(trip: TypedTripItem): ArrayList<String> {
        if (trip !is OrderStatus) return arrayListOf()
        val list = arrayListOf<String>()
        val urgency = trip.allowedChangesResponse
        if (urgency != null) {
            if (urgency.urgentAllowed != true) {
                list.add("SROCHNOST")
            }
            trip.getVisibleServices()?.let { options ->
                if (urgency.urgentRouteAllowed != true) {
                    for (option in options) {
                        // A case-insensitive key match also adds the tag when urgentRouteAllowed
                        // is not true. The contains check keeps it to a single entry.
                        if ("SROCHNOST".equals(option.key, ignoreCase = true) && !list.contains("SROCHNOST")) {
                            list.add("SROCHNOST")
                        }
                    }
                }
            }
        }
        return list
    }

    private fun getCurrencyCode(): String {
        return memoryCache.get("CURRENCY") as String? ?: ""
    }

    override suspend fun isBrariTixExtend(trip: TypedTripItem?): Boolean {
        if (trip !is OrderStatus) return false
        return getTripPoints(trip).firstOrNull()?.isCourierOrDelivery ?: false
    }

    override suspend fun getTripPoints(trip: TypedTripItem): List<Tariff> {
        return if (trip is OrderStatus) {
            tariffsInteractor.getTariffsByIds(trip.tariffs)
        } else {
            emptyList()
        }
    }

    /**
     * For indices 0 and 1, null meta falls back to OrderUtils.getTariffLabel, with the flag true
     * only for index 0. With meta present, a message is returned only when the meta value is blank
     * and a Context is given. Other indices use only the meta rule, and null meta counts as blank
     * with an empty title.
     */
    private fun getPointValidationMessage(pointInfo: Pair<Int?, PointMeta?>, multiPoint: Boolean, context: Context?): CharSequence? {
        when (pointInfo.first) {
            0 -> {
                return when (pointInfo.second) {
                    null -> OrderUtils.getTariffLabel(context, true, multiPoint)
                    else ->                     if (pointInfo.second?.value.isNullOrBlank()) {
                        if (context != null) context.getString(
                            StringRes.emptyRequiredField,  pointInfo.second?.title?.lowercase() ?: ""
                        ) else null
                    } else {
                        null
                    }
                }
            }
            1 -> {
                return when (pointInfo.second) {
                    null -> OrderUtils.getTariffLabel(context, false, multiPoint)
                    else ->                     if (pointInfo.second?.value.isNullOrBlank()) {
                        if (context != null) context.getString(
                            StringRes.emptyRequiredField,  pointInfo.second?.title?.lowercase() ?: ""
                        ) else null
                    } else {
                        null
                    }
                }
            }
            else -> {
                return when {
                    pointInfo.second?.value.isNullOrBlank() -> {
                        context?.getString(
                            StringRes.emptyRequiredField,
                            pointInfo.second?.title?.lowercase() ?: ""
                        )
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }
    /**
     * Если не заполнено первое "простое" значение с флагом
     * Return index of point and [PointMeta]
     * */
    private suspend fun OrderStatus.hasEmptyRequiredPoint(): Pair<Int?, PointMeta?>? {
        // Returns the index and meta of the first displayed route point that breaks a rule, or
        // null when none does. Example: two points without meta or pointData, where the first
        // tariff has taximeter 1. Index 0 fails, index 1 is exempt, and the result is (0, null).
        val routePoints = getRouteForDisplay(this)
        val hasEmptyValue = routePoints.withIndex().firstOrNull { (index, routePoint) ->
            val meta = routePoint.meta
            val metaData = routePoint.pointData
            // A point with meta is missing when it is flagged required, its meta value is null or
            // empty, and it has no pointData.
            val isRequiredPointWithoutValue = meta != null && meta.isRequiredPoint.and(meta.value.isNullOrEmpty()) && metaData == null
            // Точки без мета-данных: первая обязательна всегда, вторая — если тариф не по таксометру
            val taxitimerDefaultRequiredPoint = meta == null && (index == 0 && routePoints.firstOrNull()?.pointData == null || index == 1 && routePoints.getOrNull(1)?.pointData == null && getTripPoints(this).firstOrNull()?.taximeter != 1)
            isRequiredPointWithoutValue || taxitimerDefaultRequiredPoint
        }
        return if (hasEmptyValue == null) {
            null
        } else {
            hasEmptyValue.index to hasEmptyValue.value.meta
        }
    }

    private fun OrderStatus.getPointsNotDone(): List<Option> {
        val r = mutableListOf<Option>()
        // Keeps the visible services (fetched with the true flag) whose value is invalid, in their
        // original order, because the first one drives the footnote text.
        getVisibleServices(true)?.forEach {
            if (!it.isValueValid())
                r.add(it)
        }
        return r
    }

    /**
     * Услуги со флагом, если есть пустое значение
     * */
    private fun OrderStatus.getPointsWithFlag(): List<Option> {
        val r = mutableListOf<Option>()
        // Same traversal as getPointsNotDone, but it keeps services where isRequiredMissing is
        // true.
        getVisibleServices(true)?.forEach {
            if (it.isRequiredMissing())
                r.add(it)
        }
        return r
    }

    private fun getFirstPointTitle(list: List<Option>, ctx: Context?): CharSequence? {
        // The context is not used here. The text is the required field of the first option, or
        // null for an empty list.
        return list.firstOrNull()?.required
    }

    private fun getFirstPointAddress(list: List<Option>, ctx: Context?): CharSequence? {
        // Returns null when there is no Context or the list is empty. Otherwise it uses the first
        // option's own validation message.
        return ctx?.let { list.firstOrNull()?.getValidationMessage(it) }
    }
}
