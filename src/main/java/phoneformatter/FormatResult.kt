package phoneformatter

/**
 * What PhoneFormatter.parsePhone found in a typed number: the number in the form the backend takes
 * (formattedPhone), the matching country's MCC and which rewrites were applied.
 */
data class FormatResult(
    val sourcePhone: String,
    val formattedPhone: String = "",
    val countryCode: String = "",
    val kind: Kind? = null,
    val hasTrunkZero: Boolean = false,
    val hasAreaCode: Boolean = false,
    val regexApplied: Boolean = false,
) {
    enum class Kind { Local, International }
}
