// Stand-in for the one-time-code input view of the OtpView library (not served by any registry
// here): an edit text that takes at most itemCount characters.
package com.mukeshsolanki

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class OtpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    var itemCount: Int = 4
        set(value) {
            field = value
            filters = arrayOf(InputFilter.LengthFilter(value))
        }

    init {
        filters = arrayOf(InputFilter.LengthFilter(itemCount))
    }
}
