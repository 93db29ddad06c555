/*
 * Carries an email address with its subscription and edit flags, plus an error text that defaults
 * to empty and a field-open flag that defaults to false.
 */
package app.dataset

data class EmailDataset(
        val email: String,
        val isEmailSubscriptionEnabled: Boolean,
        val initialErrorText: String = "",
        val openField: Boolean = false,
        val isEditable: Boolean
) {

    override fun toString(): String {
        return "EmailDataset(email=$email, isEmailSubscriptionEnabled=$isEmailSubscriptionEnabled, initialErrorText=$initialErrorText, openField=$openField, isEditable=$isEditable)"
    }
}
