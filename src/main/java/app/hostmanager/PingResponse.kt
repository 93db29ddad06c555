/*
 * Gson-mapped ping reply carrying service addresses, an HTTP code and a redirect URL; every field
 * is nullable, so missing JSON keys leave nulls.
 */
package app.hostmanager

import com.google.gson.annotations.SerializedName

data class PingResponse(
    /**
     * Адрес ClientService
     */
    @SerializedName("ClientServiceUrl")
    val clientServiceUrl: String?,

    /**
     * Адрес сервиса аналитики
     */
    @SerializedName("AnalyticsTransferUrl")
    val analyticsTransferUrl: String?,

    /**
     * Код HTTP-ответа
     */
    @SerializedName("LocalHttpCode")
    val httpCode: Int?,

    /**
     * Url редиректа
     */
    @SerializedName("LocalRedirectUrl")
    val redirectUrl: String?,
)
