package app.model2

import qa.c_2

/**
 * Every property defaults to null, so any subset of fields is valid.
 */
data class CustomHeaderDto(
    @field:c_2(value = "imgurl") val imgUrl: String? = null,
    @field:c_2(value = "icourl") val icoUrl: String? = null,
    @field:c_2(value = "bgcolor") val bgColor: String? = null,
    @field:c_2(value = "text") val text: String? = null
)
