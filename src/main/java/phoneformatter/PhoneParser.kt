/*
 * Stateless helpers that clean phone digits and choose a country for them from a given list.
 * findCountry checks at most three candidates in order: the selected country, the one matching the
 * device mcc and the one matching the locale country code. It returns the first of these whose
 * format prefixes fit the number.
 */
package phoneformatter

import app.country3.CountryInfo

internal object PhoneParser {
    // Leading digits replaced by their international form
    private val prefixReplacements =
        listOf(
            "89" to "79",
            "980" to "98",
            "620" to "62",
            "630" to "63",
            "600" to "60",
            "840" to "84",
        )

    private fun matchesCountry(
        phone: String,
        country: CountryInfo?,
    ): Boolean {
        // A blank number fits any country, so findCountry then returns the highest-priority
        // candidate present; this check runs before the null check.
        if (phone.isBlank()) return true
        if (country == null) return false
        return country.phoneFormats.any { format ->
            format.prefix?.let { prefix ->
                phone.startsWith(prefix)
            } == true
        }
    }

    /**
     * Only the first entry in list order whose prefix starts the number is applied, and only once:
     * "8912" becomes "7912".
     */
    fun stripPrefix(phone: String): String =
        prefixReplacements.find { (prefix, _) ->
            phone.startsWith(prefix)
        }?.let { (prefix, replacement) ->
            phone.replaceFirst(prefix, replacement)
        } ?: phone

    /**
     * Keeps ASCII digits only, so other digit scripts, such as Persian digits, are dropped.
     */
    fun digitsOnly(phone: String): String = phone.filter { it in '0'..'9' }

    fun findCountry(
        phone: String,
        countries: List<CountryInfo>,
        mcc: String?,
        localeCountryCode: String?,
        priorityCountryCode: String?,
    ): CountryInfo? {
        val deviceCountry = countries.find { it.mcc.equals(mcc, ignoreCase = true) }
        val systemCountry = countries.find { it.code.equals(localeCountryCode, ignoreCase = true) }
        val selectedCountry =
            priorityCountryCode
                ?.takeIf { it.isNotBlank() }
                ?.let { code ->
                    countries.find { it.code.equals(code, ignoreCase = true) }
                }

        // Countries outside these three candidates are never returned here; callers run their own
        // prefix search as a fallback.
        return when {
            selectedCountry != null && matchesCountry(phone, selectedCountry) -> {
                selectedCountry
            }

            deviceCountry != null && matchesCountry(phone, deviceCountry) -> {
                deviceCountry
            }

            systemCountry != null && matchesCountry(phone, systemCountry) -> {
                systemCountry
            }

            else -> {
                null
            }
        }
    }
}
