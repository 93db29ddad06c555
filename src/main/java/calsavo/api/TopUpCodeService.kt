/*
 * Declares a suspending call that submits a top-up code and returns a string that may be null.
 */
package calsavo.api

interface TopUpCodeService {

    suspend fun submitCode(
        code: String,
    ): String?
}
