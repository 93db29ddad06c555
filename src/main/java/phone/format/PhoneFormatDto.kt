/*
 * Gson-mapped phone format whose masks mark placeholders with '#'; maxMaskLength runs maskLength
 * over every mask and keeps the largest count.
 */
package phone.format

import com.google.gson.annotations.SerializedName

data class PhoneFormatDto(
    @SerializedName("Masks")
    val masks: List<String>? = null,
    @SerializedName("Prefix")
    val prefix: String? = null,
    @SerializedName("Type")
    val type: String? = null,
    @SerializedName("RegExp")
    val regExp: String? = null,
    @SerializedName("RegExpReplace")
    val regExpReplace: String? = null
) {

    // Largest number of '#' placeholders among all masks
    val maxMaskLength: Int get() {
        // Null or empty masks leave the result at 0.
        var max = 0
        masks?.forEach { mask ->
            val count = maskLength(mask)
            if (count > max) {
                max = count
            }
        }
        return max
    }

    companion object {
        fun maskLength(mask: String): Int {
            // Counts only '#' characters, so "+7 (###) ###-##-##" gives 10.
            return mask.filter { it == '#' }.length
        }
    }
}
