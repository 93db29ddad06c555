/*
 * Emergency contact record; EMPTY has id -1 and an empty name and phone.
 */
package emergency

data class EmergencyPhone(val id: Int, val name: String, val phone: String) {
    companion object {
        val EMPTY = EmergencyPhone(-1, "", "")
    }
}
