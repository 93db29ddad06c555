package pi

import emergency.EmergencyPhone
import emergency.EmergencyScreen
import emergency2.EmergencyPhoneResponseDto
import emergency2.EmergencyScreenResponseDto

/**
 * The server's emergency screen as the screen shows it; absent values become blank, false or empty.
 */
fun EmergencyScreenResponseDto.toEmergencyScreen(): EmergencyScreen = EmergencyScreen(
    description = description.orEmpty(),
    canAddNew = canAddNew == true,
    emergencyPhones = emergencyPhones.orEmpty().map { it.toEmergencyPhone() }
)

private fun EmergencyPhoneResponseDto.toEmergencyPhone(): EmergencyPhone =
    EmergencyPhone(id ?: EmergencyPhone.EMPTY.id, name.orEmpty(), phone.orEmpty())
