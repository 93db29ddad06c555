/*
 * Pairs a birthday string with whether the user may edit it.
 */
package app.dataset

data class BirthdayDataset(
        val birthday: String,
        val isEditable: Boolean
) {

    override fun toString(): String {
        return "BirthdayDataset(birthday=$birthday, isEditable=$isEditable)"
    }
}
