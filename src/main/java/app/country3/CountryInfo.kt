/*
 * A country's code, mcc and name, with its list of phone formats.
 */
package app.country3

import phone.format.PhoneFormatDto

data class CountryInfo(
    val code: String,
    val mcc: String,
    val name: String,
    val phoneFormats: List<PhoneFormatDto>
)
