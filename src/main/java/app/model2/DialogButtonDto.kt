package app.model2

import qa.c_2

/**
 * All fields are nullable with null defaults; keep the c_2 keys when renaming properties.
 */
data class DialogButtonDto(
    @field:c_2(value = "k") val key: String? = null,
    @field:c_2(value = "v") val value: String? = null,
    @field:c_2(value = "t") val type: Int? = null,
    @field:c_2(value = "u") val url: String? = null,
    @field:c_2(value = "o") val outside: Int? = null,
)
