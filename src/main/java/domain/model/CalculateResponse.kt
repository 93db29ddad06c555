package domain.model

/** The price calculation of an order, as the order screens and the map read it. */
data class CalculateResponse(
    val orderId: Long? = null,
    val currencyCode: String? = null,
    val price: String? = null,
    val priceString: String? = null,
    val priceSubtitle: String? = null,
    val priceDetails: List<ActionModel> = emptyList(),
    val feedTime: String? = null,
    val feedTimeValue: String? = null,
    val feedTimeUnit: String? = null,
    val routeTrack: String? = null,
    val sharedIntercity: CalculateResult = CalculateResult(isEnabled = false, useRequest = false, count = 0),
    val timeToArrival: Int? = null,
    val orderDistance: Float? = null,
    val calculationWarning: ButtonFlags = ButtonFlags(buttonName = "", detailsHeader = "", detailsContent = ""),
    val typeId: Int? = null,
) {
    companion object {
        /** No calculation: no price, no route, no feed time. */
        fun empty(): CalculateResponse = CalculateResponse()
    }
}
