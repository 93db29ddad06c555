package cancel

/**
 * What the cancel panel's header button does instead of cancelling, by the code the server's
 * cancel reasons name it with (`nameButton`); `WaitMore` is the app's own offer to keep waiting.
 */
enum class CancelReasonCode(val code: String) {
    WaitMore("WAIT_MORE"),
    IncreasePrice("INCREASE_PRICE"),
    AddDestinationPoint("ADD_DESTINATION_POINT")
}
