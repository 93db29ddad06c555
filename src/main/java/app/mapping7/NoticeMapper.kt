/*
 * Maps an acquiring response to a Binding, turning null strings into empty strings and a null
 * inside flag into false.
 */
package app.mapping7

import app.dto.AcquiringResponseDto
import model.Binding

object NoticeMapper {

    fun toDomain(dto: AcquiringResponseDto): Binding = Binding(
        formUrl = dto.formUrl ?: "",
        inside = dto.inside ?: false,
        postParameter = dto.postParameter ?: "",
        errorMessage = dto.errorMessage ?: "",
    )
}
