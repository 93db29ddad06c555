/*
 * Immutable result of deleting a profile, with a success flag and message text.
 */
package app.profile2

data class DeleteProfileResult(
    val isSuccess: Boolean,
    val message: String,
    val errorCode: String
)
