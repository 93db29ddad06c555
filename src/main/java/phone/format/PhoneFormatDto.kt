package phone.format

import qa.c_2

data class PhoneFormatDto(
    @c_2("Masks")
    val masks: List<String>? = null,
    @c_2("Prefix")
    val prefix: String? = null,
    @c_2("Type")
    val type: String? = null,
    @c_2("RegExp")
    val regExp: String? = null,
    @c_2("RegExpReplace")
    val regExpReplace: String? = null
) {

    // Largest number of '#' placeholders among all masks
    fun getMaxMaskLength(): Int {
        var max = 0
        // Null or empty masks leave max at 0. For example, "+7 ### ###" and "## ## ##" hold 6 '#'
        // each, so the result is 6.
        masks?.forEach { mask ->
            val count = countHashes(mask)
            if (count > max) {
                max = count
            }
        }
        return max
    }

    companion object {
        fun countHashes(mask: String): Int {
            return mask.filter { it == '#' }.length
        }
    }
}
