/*
 * Maps navigation outcomes to string codes and back. fromValue turns any string that matches none
 * of the other three codes into Unknown, including Unknown's own "unknown".
 */
package app.route.state

sealed class NavigationResult(val value: String) {
    data object Success : NavigationResult("success")
    data object Skip : NavigationResult("skip")
    data object BackPressed : NavigationResult("back_pressed")
    data object Unknown : NavigationResult("unknown")

    companion object FACTORY {
        fun fromValue(value: String) = when (value) {
            Success.value -> Success
            Skip.value -> Skip
            BackPressed.value -> BackPressed
            else -> Unknown
        }
    }
}
