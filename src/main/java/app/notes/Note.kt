/*
 * Gson model for a note; the author is read from either the DriverName or the UserName JSON key.
 */
package app.notes

import com.google.gson.annotations.SerializedName

/**
 * Open for subclassing; every property defaults to null, so absent keys stay null.
 */
open class Note(

    @SerializedName("ID")
    val id: Long? = null,

    @SerializedName("NoteId")
    private val noteId: Int? = null,

    @SerializedName("User")
    private val user: String? = null,

    @SerializedName("Date")
    val date: String? = null,

    @SerializedName(value = "DriverName", alternate = ["UserName"])
    private val author: String? = null,

    @SerializedName("Text")
    val text: String? = null,

    @SerializedName("Type")
    val type: Int? = null,

    @SerializedName("IsRead")
    val isRead: Int? = null
)
