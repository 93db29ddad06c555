/*
 * Gson model of a key/value string pair that also reads the k/v and Key/Value JSON names.
 */
package dto

import com.google.gson.annotations.SerializedName

open class KeyValueDto(
    @SerializedName(value = "key", alternate = ["k", "Key"]) val key: String? = null,
    @SerializedName(value = "value", alternate = ["v", "Value"]) val value: String? = null,
) {
    /**
     * Compares key and value only, so two instances holding the same pair are equal, and null
     * matches only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyValueDto) return false
        return key == other.key && value == other.value
    }

    /**
     * Combines both hashes with the factor 31, counting null as 0, so equal pairs hash alike.
     */
    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "[$key:$value]"
    }
}
