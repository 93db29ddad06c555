package app.login2

import com.google.gson.annotations.SerializedName

/**
 * Пачка ресурсов.
 */
data class LoginImageResourcesDto(
    /** Маскот. URL */
    @SerializedName("CreateOrderMascotUrl") val createOrderMascotUrl: String? = null,
    /** Отсутствие заказов. URL */
    @SerializedName("OrdersEmptyUrl") val ordersEmptyUrl: String? = null,
    /** Отсутствие избранного */
    @SerializedName("FavoritesEmptyUrl") val favoritesEmptyUrl: String? = null,
    /** Отсутствие заказов в опросе удовлетоврённости */
    @SerializedName(value = "FeedbackEmptyUrl", alternate = ["FeedbackEmtpyUrl"]) val feedbackEmptyUrl: String? = null,
    /** Отсутствие уведомлений */
    @SerializedName("NotificationsEmptyUrl") val notificationsEmptyUrl: String? = null
)
