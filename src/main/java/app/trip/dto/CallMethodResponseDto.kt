package app.trip.dto

import qa.c_2

/**
 * Only type and name are non-null; phone, description, confirmation and smsText may be null.
 */
data class CallMethodResponseDto(
    @c_2("Type")
    var type: String,
    @c_2("Name")
    var name: String,
    @c_2("Phone")
    var phone: String?,
    @c_2("Description")
    var description: String?,
    @c_2("Confirmation")
    var confirmation: String?,
    @c_2("SmsText")
    var smsText: String?,
)
