/*
 * Gson-parsed action with an id and a label, both null when absent.
 */
package app.pelveria

import com.google.gson.annotations.SerializedName

data class TicketActionDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("label") val label: String? = null
)
