/*
 * Names a message sender; avatarUrl may be null.
 */
package app.ticket2

data class Sender(val name: String, val avatarUrl: String?)
