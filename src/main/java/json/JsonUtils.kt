package json

import parameters.ParameterValue

object JsonUtils {
    /**
     * The JSON text an object parameter holds, for Gson to read; null when the parameter is
     * missing or blank. A value sent as a quoted JSON string ("{...}" inside quotes) is unquoted.
     */
    fun parse(value: ParameterValue): String? {
        val text = (value as? ParameterValue.Found)?.value?.trim()
        if (text.isNullOrEmpty()) return null
        if (text.length >= 2 && text.startsWith('"') && text.endsWith('"')) {
            return text.substring(1, text.length - 1).replace("\\\"", "\"").replace("\\\\", "\\")
        }
        return text
    }
}
