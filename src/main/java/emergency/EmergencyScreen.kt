/*
 * Screen state: description text, an add-allowed flag and the listed phones.
 */
package emergency

data class EmergencyScreen(val description: String, val canAddNew: Boolean, val emergencyPhones: List<EmergencyPhone>)
