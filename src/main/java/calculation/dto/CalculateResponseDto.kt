package calculation.dto

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are mutable and nullable. Price and the feed-time values stay strings, not numbers.
 * timeToArrival is tagged "Time" in c_2, so renaming the property leaves that tag unchanged.
 */
data class CalculateResponseDto (

        @c_2("CurrencyCode")
        var currencyCode: String? = null,
        @c_2("Price")
        var price: String? = null,
        @c_2("PriceString")
        var priceString: String? = null,
        @c_2("PriceSubtitle")
        var priceSubtitle: String? = null,
        @c_2("PriceDetails")
        var priceDetails: List<PriceDetailsItemResponseDto>? = null,
        @c_2("FeedTime")
        var feedTime: String? = null,
        @c_2("FeedTimeValue")
        var feedTimeValue: String? = null,
        @c_2("FeedTimeUnit")
        var feedTimeUnit: String? = null,
        @c_2("RouteTrack")
        var routeTrack: String? = null,
        @c_2("SharedIntercity")
        var sharedIntercity: SharedIntercityResponseDto? = null,
        @c_2("Time")
        var timeToArrival: Int? = null,
        @c_2("OrderDistance")
        var orderDistance: Float? = null,
        @c_2("CalculationWarning")
        var calculationWarning: CalculationWarningDto? = null,
        @c_2("TypeId")
        var typeId: Int? = null

) : BaseResponseDto()
