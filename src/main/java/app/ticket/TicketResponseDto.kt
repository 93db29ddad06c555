/*
 * Holds one ticket as Gson reads it from JSON; every field is nullable and defaults to null, so a
 * missing key leaves null rather than failing construction.
 */
package app.ticket

import com.google.gson.annotations.SerializedName

/**
 * The JSON key SendTicket fills the text property, so the Kotlin and wire names differ.
 */
data class TicketResponseDto(
    @SerializedName("ID")
    val id: Long? = null,
    @SerializedName("BaseId")
    val baseId: Int? = null,
    @SerializedName("Status")
    val status: String? = null,
    @SerializedName("Date")
    val date: String? = null,
    @SerializedName("BaseIdTarget")
    val baseIdTarget: Int? = null,
    @SerializedName("GroupIdTarget")
    val groupIdTarget: Int? = null,
    @SerializedName("Phone")
    val phone: String? = null,
    @SerializedName("NoteTypeId")
    val noteTypeId: Int? = null,
    @SerializedName("NoteType")
    val noteType: String? = null,
    @SerializedName("SendTicket")
    val text: String? = null,
    @SerializedName("Answers")
    val answers: String? = null,
    @SerializedName("NewMessagesExist")
    val newMessagesExist: Int? = null,
)
