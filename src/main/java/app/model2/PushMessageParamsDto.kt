/*
 * Gson maps push message parameter JSON onto nullable Kotlin properties, and every property
 * defaults to null, so any key absent from the payload leaves its field null. Nested objects and
 * lists are mapped through their own DTO types.
 */
package app.model2

import com.google.gson.annotations.SerializedName

/**
 * Several JSON keys differ from the property names, such as "btns" for dialogButtons and
 * "orderstatus" for allowedStatuses, so renaming a property keeps the wire format but editing an
 * annotation string changes it.
 */
data class PushMessageParamsDto(
    @SerializedName("chatMessageId") val chatMessageId: Long? = null,
    @SerializedName("deeplink") val deeplink: String? = null,
    @SerializedName("showtype") val showType: Int? = null,
    @SerializedName("showcnt") val showCount: Int? = null,
    @SerializedName("btns") val dialogButtons: List<DialogButtonDto>? = null,
    @SerializedName("ttl") val ttl: Int? = null,
    @SerializedName("dr") val dr: Int? = null,
    @SerializedName("data") val data: String? = null,
    @SerializedName("header") val header: String? = null,
    @SerializedName("hosts") val hosts: List<String>? = null,
    @SerializedName("orderstatus") val allowedStatuses: List<String>? = null,
    @SerializedName("customheader") val customHeader: CustomHeaderDto? = null,
    @SerializedName("htmlcontent") val htmlContent: HtmlContentDto? = null,
    @SerializedName("inbox") val inbox: Int? = null,
    @SerializedName("inboxLifetime") val inboxLifetime: Int? = null,
)
