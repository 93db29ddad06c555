package banner

import qa.c_2

/**
 * Unlike the response types, contexts and action are non-null with no defaults.
 */
data class GetBannersBodyDto(
    @c_2("Contexts") val contexts: List<GetBannersBodyActionDto>
) {
    data class GetBannersBodyActionDto(
        @c_2("Action") val action: String
    )
}
