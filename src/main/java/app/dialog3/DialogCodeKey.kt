/*
 * Abstract holder pairing a dialog code with a key, exposed read-only.
 */
package app.dialog3

abstract class DialogCodeKey(private val dialogCode: String, private val key: String) {
    fun getCode(): String {
        return dialogCode
    }

    fun getKey(): String {
        return key
    }
}
