/*
 * Converts a calculation response into a CalculateResponse tagged with the given order id. Price
 * details go through toAction and shared intercity data through toFlags.
 */
package data.mapper

import domain.model.ButtonFlags
import domain.model.CalculateResponse
import calculation.dto.CalculateResponseDto

internal fun CalculateResponseDto?.toOrder(id: Long?): CalculateResponse {
    // A null response yields CalculateResponse.empty(), so the id passed in is dropped.
    this ?: return CalculateResponse.empty()

    return CalculateResponse(
        orderId = id,
        currencyCode = currencyCode,
        price = price,
        priceString = priceString,
        priceSubtitle = priceSubtitle,
        priceDetails = priceDetails?.map { it.toAction() }.orEmpty(),
        feedTime = feedTime,
        feedTimeValue = feedTimeValue,
        feedTimeUnit = feedTimeUnit,
        routeTrack = routeTrack,
        sharedIntercity = sharedIntercity.toFlags(),
        timeToArrival = timeToArrival,
        orderDistance = orderDistance,
        calculationWarning = ButtonFlags(
            buttonName = calculationWarning?.buttonName.orEmpty(),
            detailsHeader = calculationWarning?.detailsHeader.orEmpty(),
            detailsContent = calculationWarning?.detailsContent.orEmpty(),
        ),

        typeId = typeId,
    )
}
