/*
 * Gson-mapped emergency screen payload with capitalized JSON keys and nested phone entries; any
 * field may be null.
 */
package emergency2

import com.google.gson.annotations.SerializedName

data class EmergencyScreenResponseDto(
    @SerializedName("Description") val description: String? = null,
    @SerializedName("CanAddNew") val canAddNew: Boolean? = null,
    @SerializedName("EmergencyPhones") val emergencyPhones: List<EmergencyPhoneResponseDto>? = null
)
