package app.ride.model

import com.google.gson.annotations.SerializedName

/** Which parts of a trip the server lets the rider change; null means the server did not say. */
data class AllowedChangesResponse(
    @SerializedName("IsChangeAllowed") val isChangeAllowed: Boolean? = null,
    @SerializedName("IsChangeAllowedFirst") val isChangeAllowedFirst: Boolean? = null,
    @SerializedName("IsChangeAllowedMiddle") val isChangeAllowedMiddle: Boolean? = null,
    @SerializedName("IsChangeAllowedLast") val isChangeAllowedLast: Boolean? = null,
    @SerializedName("IsTariffChangeAllowed") val isTariffChangeAllowed: Boolean? = null,
    @SerializedName("IsUrgentAllowed") val urgentAllowed: Boolean? = null,
    @SerializedName("IsUrgentRouteAllowed") val urgentRouteAllowed: Boolean? = null,
)
