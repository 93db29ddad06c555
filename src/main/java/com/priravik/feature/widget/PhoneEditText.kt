package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import phoneformatter.FormatResult
import phoneformatter.PhoneParser

/**
 * The phone number field of the login screen: the typed text read as a phone number.
 */
class PhoneEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.editTextStyle,
) : TextInputEditText(context, attrs, defStyleAttr) {

    /** The digits of the typed number. */
    val phone: String
        get() = PhoneParser.digitsOnly(text?.toString().orEmpty())

    /** The typed number and its digits, as the phone formatter gives them for a number of no known country. */
    val interPhone: FormatResult
        get() = FormatResult(text?.toString().orEmpty(), formattedPhone = phone)

    /** The country prefix typed in international form ("+44 ..." gives "44"), null otherwise. */
    val phonePrefix: String?
        get() = text?.toString()?.trim()?.takeIf { it.startsWith("+") }
            ?.substringBefore(' ')?.let(PhoneParser::digitsOnly)?.takeIf { it.isNotEmpty() }
}
