package emergency2

import qa.c_2

/**
 * Keys here are capitalized, unlike the phone entries; every field may be null.
 */
data class EmergencyScreenResponseDto(
    @c_2("Description") val description: String? = null,
    @c_2("CanAddNew") val canAddNew: Boolean? = null,
    @c_2("EmergencyPhones") val emergencyPhones: List<EmergencyPhoneResponseDto>? = null
)
