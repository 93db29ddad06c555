/*
 * This request body lists actions under Contexts, and each entry is serialized as an object with a
 * single Action key.
 */
package banner

import com.google.gson.annotations.SerializedName

data class GetBannersBodyDto(
    @SerializedName("Contexts") val contexts: List<GetBannersBodyActionDto>
) {
    data class GetBannersBodyActionDto(
        @SerializedName("Action") val action: String
    )
}
