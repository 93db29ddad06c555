package app.notes

import qa.c_2

/**
 * Every field is nullable and defaults to null, so callers must handle any absent value.
 */
open class Note(

    @c_2("ID")
    val id: Long? = null,

    @c_2("NoteId")
    private val noteId: Int? = null,

    @c_2("User")
    private val user: String? = null,

    @c_2("Date")
    val date: String? = null,

    @c_2(value = "DriverName", alternate = ["UserName"])
    private val author: String? = null,

    @c_2("Text")
    val text: String? = null,

    @c_2("Type")
    val type: Int? = null,

    @c_2("IsRead")
    val isRead: Int? = null
)
