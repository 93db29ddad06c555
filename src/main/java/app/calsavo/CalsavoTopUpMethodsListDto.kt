/*
 * Wraps the response that lists top-up methods; if the Methods key is missing, the list is null
 * rather than empty.
 */
package app.calsavo

import com.google.gson.annotations.SerializedName
import dto.BaseResponseDto

data class CalsavoTopUpMethodsListDto(
    @SerializedName("Methods")
    val methods: List<CalsavoTopUpMethodDto>? = null,
) : BaseResponseDto()
