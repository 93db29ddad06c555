package app.dto

import qa.c_2

/**
 * Property canDelete is tagged with "CanDeleted", not "CanDelete".
 */
data class BankCardDto(
    @c_2("BindingId") val bindingId: Long? = null,
    @c_2("Name") val name: String? = null,
    @c_2("CardStatus") val cardStatus: String? = null,
    @c_2("CanDeleted") val canDelete: Boolean? = null,
    @c_2("MaskedPan") val maskedPan: String? = null
)
