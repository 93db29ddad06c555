package emergency2

import qa.c_2

/**
 * Every field is nullable and defaults to null, so callers must handle absent values.
 */
data class EmergencyPhoneResponseDto(
    @c_2("id") val id: Int? = null,
    @c_2("name") val name: String? = null,
    @c_2("phone") val phone: String? = null
)
