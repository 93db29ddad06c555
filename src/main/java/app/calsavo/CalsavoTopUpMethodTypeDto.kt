/*
 * Describes one variant of a top-up method: the account it targets, header and footer text, a name
 * and an ordered list of instruction steps.
 */
package app.calsavo

import com.google.gson.annotations.SerializedName

data class CalsavoTopUpMethodTypeDto(
    @SerializedName("AccountId")
    val accountId: String? = null,
    @SerializedName("FooterText")
    val footerText: String? = null,
    @SerializedName("HeaderText")
    val headerText: String? = null,
    @SerializedName("Instruction")
    val instruction: List<Instruction>? = null,
    @SerializedName("Name")
    val name: String? = null,
) {
    /**
     * Each JSON instruction entry is an object with a Description key, so a wrapper type is needed
     * rather than a plain string.
     */
    data class Instruction(
        @SerializedName("Description")
        var description: String? = null,
    )
}
