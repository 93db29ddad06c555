package app.model2

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable with null defaults; keep the SerializedName keys when renaming properties.
 */
data class DialogButtonDto(
    @field:SerializedName(value = "k") val key: String? = null,
    @field:SerializedName(value = "v") val value: String? = null,
    @field:SerializedName(value = "t") val type: Int? = null,
    @field:SerializedName(value = "u") val url: String? = null,
    @field:SerializedName(value = "o") val outside: Int? = null,
)
