/*
 * Carries a content string and its source from JSON; both default to null.
 */
package app.model2

import com.google.gson.annotations.SerializedName

data class HtmlContentDto(
    @field:SerializedName(value = "content") val content: String? = null,
    @field:SerializedName(value = "source") val source: String? = null
)
