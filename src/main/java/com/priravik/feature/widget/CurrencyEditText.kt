package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Amount input; with showCurrency the text may carry a currency sign and grouping, which
 * getValue(true) strips to the plain number.
 */
open class CurrencyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var showCurrency: Boolean = false

    fun getValue(clean: Boolean): String {
        val raw = text?.toString().orEmpty()
        if (!clean) return raw
        return raw.filter { it.isDigit() || it == '.' || it == ',' }.replace(',', '.')
    }
}
