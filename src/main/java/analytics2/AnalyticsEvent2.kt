/*
 * Analytics event carrying a name, string parameters and a confidentiality flag.
 */
package analytics2

open class AnalyticsEvent2(
    val name: String,
    val params: Map<String, String> = emptyMap(),
    val confidential: Boolean = false,
)
