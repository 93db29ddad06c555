/*
 * Pairs the two result kinds with their string values, ok and cancel.
 */
package app.analytics

enum class ResultType(val value: String) {
    OK("ok"),
    CANCEL("cancel")
}
