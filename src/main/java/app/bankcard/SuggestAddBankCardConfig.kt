/*
 * Carries five optional strings (title, message, image URL, button text and button action) that
 * Gson fills from same-named JSON keys; a missing key stays null.
 */
package app.bankcard

import com.google.gson.annotations.SerializedName

data class SuggestAddBankCardConfig(
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("buttonText") val buttonText: String? = null,
    @SerializedName("buttonAction") val buttonAction: String? = null
)
