package app.hostmanager

/**
 * All fields are nullable, so callers must check each one before using it.
 */
data class PingResponse(
    /**
     * Адрес ClientService
     */
    @qa.c_2("ClientServiceUrl")
    val ClientServiceUrl: String?,

    /**
     * Адрес сервиса аналитики
     */
    @qa.c_2("AnalyticsTransferUrl")
    val AnalyticsTransferUrl: String?,

    /**
     * Код HTTP-ответа
     */
    @qa.c_2("LocalHttpCode")
    val httpCode: Int?,

    /**
     * Url редиректа
     */
    @qa.c_2("LocalRedirectUrl")
    val redirectUrl: String?,
)
