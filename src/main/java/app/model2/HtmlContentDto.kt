package app.model2

import qa.c_2

/**
 * Both fields may be null; callers must handle absent content.
 */
data class HtmlContentDto(
    @field:c_2(value = "content") val content: String? = null,
    @field:c_2(value = "source") val source: String? = null
)
