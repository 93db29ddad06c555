// Stand-in for the one-time-code input view of the OtpView library (not served by any registry
// here): an edit text that takes at most itemCount characters; its line colour tints the underline.
package com.mukeshsolanki

import android.content.Context
import android.content.res.ColorStateList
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

    /** Width of one code cell and the gap between cells, in pixels (0: left to the layout). */
    var itemWidth: Int = 0
    var itemSpacing: Int = 0

    fun setLineColor(color: Int) {
        backgroundTintList = ColorStateList.valueOf(color)
    }

    fun setLineColor(colors: ColorStateList?) {
        backgroundTintList = colors
    }

    init {
        filters = arrayOf(InputFilter.LengthFilter(itemCount))
    }
}
