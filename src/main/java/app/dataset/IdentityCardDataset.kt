/*
 * Holds a nullable card string, a flag for checking CPF and an edit flag, plus an error text and
 * field-open flag with defaults.
 */
package app.dataset

data class IdentityCardDataset(
        val card: String?,
        val isNeedCheckCpf: Boolean,
        val isEditable: Boolean,
        val initialErrorText: String = "",
        val openField: Boolean = false
) {

    override fun toString(): String {
        return "IdentityCardDataset(card=$card, isNeedCheckCpf=$isNeedCheckCpf, isEditable=$isEditable, initialErrorText=$initialErrorText, openField=$openField)"
    }
}
