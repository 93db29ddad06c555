package calculation.dto

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

/**
 * All fields are mutable and nullable. Price and the feed-time values stay strings, not numbers.
 * timeToArrival is tagged "Time" in @SerializedName, so renaming the property leaves that tag unchanged.
 */
data class CalculateResponseDto (

        @SerializedName("CurrencyCode")
        var currencyCode: String? = null,
        @SerializedName("Price")
        var price: String? = null,
        @SerializedName("PriceString")
        var priceString: String? = null,
        @SerializedName("PriceSubtitle")
        var priceSubtitle: String? = null,
        @SerializedName("PriceDetails")
        var priceDetails: List<PriceDetailsItemResponseDto>? = null,
        @SerializedName("FeedTime")
        var feedTime: String? = null,
        @SerializedName("FeedTimeValue")
        var feedTimeValue: String? = null,
        @SerializedName("FeedTimeUnit")
        var feedTimeUnit: String? = null,
        @SerializedName("RouteTrack")
        var routeTrack: String? = null,
        @SerializedName("SharedIntercity")
        var sharedIntercity: SharedIntercityResponseDto? = null,
        @SerializedName("Time")
        var timeToArrival: Int? = null,
        @SerializedName("OrderDistance")
        var orderDistance: Float? = null,
        @SerializedName("CalculationWarning")
        var calculationWarning: CalculationWarningDto? = null,
        @SerializedName("TypeId")
        var typeId: Int? = null

) : BaseResponseDto()
