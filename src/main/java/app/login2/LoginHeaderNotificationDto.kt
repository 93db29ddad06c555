package app.login2

import app.model2.PushMessageDto
import com.google.gson.annotations.SerializedName

/**
 * Уведомление, отображаемое в хедере.
 * @param notification уведомление, полученное по результату запроса.
 * @param url ссылка на ресурс.
 */
public data class LoginHeaderNotificationDto(
    @SerializedName("Notification") public val notification: PushMessageDto? = null,
    @SerializedName("Url") public val url: String? = null
)
