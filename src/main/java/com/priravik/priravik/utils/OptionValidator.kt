/*
 * Checks a string option value against the option's min and max bounds, parsed as integers or
 * floats according to option.type. isValueValid decides whether any check runs and picks the
 * parser. The private checks turn a value that fails to parse into false.
 */
package com.priravik.priravik.utils

import com.priravik.priravik.struct.Option
import app.text.isInRangeFloat
import app.text.isInRangeInt

object OptionValidator {
    /**
     * Bounds that fail to parse become null before the range check. A value that fails to parse throws,
     * and the method returns false.
     */
    private fun checkFloatRange(min: String?, max: String?, value: String): Boolean {
        return runCatching {
            val floatMin = min?.toFloatOrNull()
            val floatMax = max?.toFloatOrNull()
            val floatValue = value.toFloat()
            isInRangeFloat(floatValue, floatMin, floatMax)
        }.getOrDefault(false)
    }

    /**
     * Works like the float check, but parses as Int. For value "3.5", toInt throws and the result
     * is false, while a bound such as "abc" becomes null and is passed on as null.
     */
    private fun checkIntegerRange(min: String?, max: String?, value: String): Boolean {
        return runCatching {
            val intMin = min?.toIntOrNull()
            val intMax = max?.toIntOrNull()
            val intValue = value.toInt()
            isInRangeInt(intValue, intMin, intMax)
        }.getOrDefault(false)
    }

    /**
     * Returns true without checking when hasMinMaxValidation() is false, when the value is null or
     * blank, or when the type is neither "integer" nor "float".
     */
    fun isValueValid(option: Option, value: String?): Boolean {
        return if (option.hasMinMaxValidation() && !value.isNullOrBlank()) {
            if (option.type == "integer") {
                checkIntegerRange(option.min, option.max, value)
            } else if (option.type == "float") {
                checkFloatRange(option.min, option.max, value)
            } else {
                true
            }
        } else {
            true
        }
    }
}
