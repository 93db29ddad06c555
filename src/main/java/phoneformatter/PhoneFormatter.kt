/*
 * Formats, validates and parses phone numbers against the per-country formats held in a state flow
 * of countries. Each public operation reduces the input to digits and picks a country. It first
 * tries the selected, device-mcc and locale countries through PhoneParser.findCountry, then falls
 * back to the first prioritized country that has a format with a matching prefix. The selected
 * country is mutable state shared by every lookup and is also put first in the search list, so
 * setSelectedCountry changes the outcome of later calls. Until the first country list arrives,
 * lookups see an empty list.
 */
package phoneformatter

import app.country3.CountryInfo
import app.countries.GetCountriesInfoUseCase
import device.DeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import phone.format.PhoneFormatDto
import util.DigitConverter
import util.FeatureFlags
import java.util.Locale

class PhoneFormatter(
    scope: CoroutineScope,
    getCountriesInfoUseCase: GetCountriesInfoUseCase,
    private val deviceManager: DeviceManager,
) {
    /**
     * Result of validatePhone; MatchesPartially is also returned for short numbers that have no
     * known format.
     */
    enum class PhoneMatch {
        Invalid,
        MatchesPartially,
        MatchesCompletely,
    }

    /**
     * Set only by setSelectedCountry and read afresh by every lookup; null means no preferred
     * country.
     */
    private var selectedCountry: CountryInfo? = null

    /**
     * Empty lists from the use case are dropped, so the value stays at the initial empty list
     * until the first non-empty list arrives. Eagerly starts collecting in scope at construction.
     */
    val countriesFlow: StateFlow<List<CountryInfo>> =
        getCountriesInfoUseCase()
            .filter { it.isNotEmpty() }
            .distinctUntilChanged()
            .stateIn(
                scope,
                SharingStarted.Eagerly,
                emptyList(),
            )

    fun formatPhone(
        text: String,
        toPersian: Boolean = false,
    ): String {
        // Leading digits are rewritten by stripPrefix before lookup here, unlike validatePhone and
        // parsePhone, which search with the unstripped digits.
        val normalizedPhoneNumber = PhoneParser.stripPrefix(PhoneParser.digitsOnly(text))
        // With no matching format the caller's original text comes back, not the stripped digits.
        val format = findFormat(normalizedPhoneNumber) ?: return text
        val formatApplied = normalizedPhoneNumber.applyFormat(format)
        // Persian digits need both the argument and the feature flag to be on.
        return if (toPersian && FeatureFlags.isPersianDigitsEnabled()) {
            DigitConverter.toPersianDigits(formatApplied).toString()
        } else {
            formatApplied
        }
    }

    // Fills the '#' placeholders of the first fitting mask and cuts the mask after the last filled position
    private fun String.applyFormat(phoneFormat: PhoneFormatDto): String {
        val chars = toCharArray()
        if (chars.isEmpty()) return this
        // A number longer than the format allows is returned as plain digits.
        if (chars.size > phoneFormat.maxMaskLength) return this
        val phoneMask =
            phoneFormat.masks?.firstOrNull {
                // Masks are tried in list order, so the first mask long enough for the digits
                // wins.
                chars.size <= PhoneFormatDto.maskLength(it)
            } ?: return this
        val formatted = StringBuilder(phoneMask)
        var index = 0
        for (char in chars) {
            // Each search starts at the last filled position, which now holds a digit, so it finds
            // the next '#'. For mask "(###) ###" and digits "1234", the fills land at positions 1,
            // 2, 3 and 6, and take(7) gives "(123) 4".
            index = formatted.indexOf("#", index)
            // With more digits than placeholders, the fully filled mask is returned and the extra
            // digits are dropped.
            if (index == -1) return formatted.toString()
            formatted.setCharAt(index, char)
        }
        return formatted.toString().take(index + 1)
    }

    /**
     * The selected country is put first so that the prefix fallback in findFormat and parsePhone
     * prefers it.
     */
    private fun getPrioritizedCountries(): List<CountryInfo> {
        val countries = countriesFlow.value
        val selectedCountry = selectedCountry ?: return countries
        return listOf(selectedCountry) + countries
    }

    /**
     * Returns the first format of the chosen country whose prefix starts the given digits, or
     * null. A country returned by findCountry may still have no such format, because a blank phone
     * fits any candidate there.
     */
    fun findFormat(phone: String): PhoneFormatDto? {
        val deviceCountryCode = deviceManager.getMcc()
        val systemCountryCode = Locale.getDefault().country
        val selectedCountryCode = selectedCountry?.code
        val countryInfo =
            PhoneParser.findCountry(
                phone,
                getPrioritizedCountries(),
                deviceCountryCode,
                systemCountryCode,
                selectedCountryCode,
            )
                ?: getPrioritizedCountries().find { countryInfo ->
                    countryInfo.phoneFormats.any { format ->
                        format.prefix?.let {
                            phone.startsWith(it)
                        } ?: false
                    }
                }
                ?: return null
        return countryInfo.phoneFormats.firstOrNull {
            it.prefix?.let { prefix ->
                phone.startsWith(prefix)
            } ?: false
        }
    }

    /**
     * The fold returns MatchesCompletely from the whole function as soon as the length equals any
     * mask's length. Otherwise it gives MatchesPartially while the number is shorter than
     * maxMaskLength, and keeps the earlier result when it is not.
     */
    fun validatePhone(phone: String?): PhoneMatch {
        if (phone.isNullOrEmpty()) return PhoneMatch.Invalid
        val normalizedPhoneNumber = PhoneParser.digitsOnly(phone)
        val format = findFormat(normalizedPhoneNumber)
        val result =
            format
                ?.masks
                ?.fold<String, PhoneMatch?>(null) { currentResult, mask ->
                    if (
                        format.prefix?.let { normalizedPhoneNumber.startsWith(it) } == true
                    ) {
                        when {
                            normalizedPhoneNumber.length == PhoneFormatDto.maskLength(mask) -> {
                                return PhoneMatch.MatchesCompletely
                            }

                            normalizedPhoneNumber.length < format.maxMaskLength -> {
                                PhoneMatch.MatchesPartially
                            }

                            else -> {
                                currentResult
                            }
                        }
                    } else {
                        currentResult
                    }
                }
        // Reached with no format, no masks or a number too long for a partial match. Fewer than 11
        // digits count as still being typed: 10 digits give MatchesPartially, 12 give Invalid.
        if (result == null) {
            return if (normalizedPhoneNumber.length < 11) {
                PhoneMatch.MatchesPartially
            } else {
                PhoneMatch.Invalid
            }
        }

        return result
    }

    /**
     * Builds the FormatResult step by step through copy, recording the country mcc, the local or
     * international kind, which rewrite ran and the final digits.
     */
    fun parsePhone(sourcePhone: String): FormatResult {
        var normalizedPhoneNumber = PhoneParser.digitsOnly(sourcePhone)
        var formatResult = FormatResult(sourcePhone)
        val deviceCountryCode = deviceManager.getMcc()
        val systemCountryCode = Locale.getDefault().country
        val selectedCountryCode = selectedCountry?.code
        val countryInfo =
            PhoneParser.findCountry(
                normalizedPhoneNumber,
                getPrioritizedCountries(),
                deviceCountryCode,
                systemCountryCode,
                selectedCountryCode,
            )
                ?: getPrioritizedCountries().find { countryInfo ->
                    countryInfo.phoneFormats.any { format ->
                        format.prefix?.let {
                            normalizedPhoneNumber.startsWith(it)
                        } ?: false
                    }
                }

        // An empty countryCode means no country was found; formattedPhone is then just the digits.
        formatResult = formatResult.copy(countryCode = countryInfo?.mcc ?: "")
        countryInfo?.let { countryInfo ->
            val localFormat =
                countryInfo.phoneFormats.firstOrNull {
                    val prefix = it.prefix
                    it.type == "local" && prefix != null && normalizedPhoneNumber.startsWith(prefix)
                }

            val internationalFormat =
                countryInfo.phoneFormats.firstOrNull {
                    it.type == "international"
                }

            // Kind is Local only when a local-type format's prefix starts the number; any other
            // found country gives International.
            formatResult =
                formatResult.copy(
                    kind =
                    if (localFormat != null) {
                        FormatResult.Kind.Local
                    } else {
                        FormatResult.Kind.International
                    },
                )

            val localPrefix = localFormat?.prefix
            val internationalPrefix = internationalFormat?.prefix

            if (localFormat != null &&
                localPrefix != null &&
                internationalPrefix != null &&
                normalizedPhoneNumber.startsWith(localPrefix)
            ) {
                // A local prefix starting with '0' loses only its first character. With local
                // prefix "0" and international prefix "12", "0501" becomes "12501". Any other
                // local prefix is removed whole.
                if (localPrefix.startsWith("0", ignoreCase = true)) {
                    formatResult = formatResult.copy(hasTrunkZero = true)
                    normalizedPhoneNumber =
                        internationalPrefix + normalizedPhoneNumber.substring(1)
                } else {
                    formatResult = formatResult.copy(hasAreaCode = true)
                    normalizedPhoneNumber =
                        internationalPrefix +
                        normalizedPhoneNumber.substring(localPrefix.length)
                }
            }

            val internationalRegExp = internationalFormat?.regExp
            val internationalRegExpReplace = internationalFormat?.regExpReplace

            // The regex runs on the already rewritten digits, so its pattern sees the
            // international prefix.
            if (internationalFormat != null &&
                !internationalRegExp.isNullOrBlank() &&
                !internationalRegExpReplace.isNullOrBlank()
            ) {
                formatResult = formatResult.copy(regexApplied = true)
                normalizedPhoneNumber =
                    internationalRegExp.toRegex().replace(
                        normalizedPhoneNumber,
                        internationalRegExpReplace,
                    )
            }
        }

        return formatResult.copy(formattedPhone = normalizedPhoneNumber)
    }

    /**
     * Affects all later lookups; passing null clears the preference.
     */
    fun setSelectedCountry(countryInfo: CountryInfo?) {
        this.selectedCountry = countryInfo
    }
}
