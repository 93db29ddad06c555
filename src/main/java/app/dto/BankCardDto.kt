/*
 * Holds one bank card as Gson parses it from JSON, nested in an account's bank cards. The binding
 * id is read as a Long, and any key that is missing leaves its field null.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class BankCardDto(
    @SerializedName("BindingId") val bindingId: Long? = null,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("CardStatus") val cardStatus: String? = null,
    @SerializedName("CanDeleted") val canDelete: Boolean? = null,
    /** The rider's default card (SetDefaultBankCard). */
    @SerializedName("IsDefault") val isDefault: Boolean? = null,
    @SerializedName("MaskedPan") val maskedPan: String? = null
)
