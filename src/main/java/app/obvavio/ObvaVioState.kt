/*
 * Icon states; HIDE is the initial value in the base view model.
 */
package app.obvavio

public enum class ObvaVioState {
    SHOW, DISMISS, HIDE
}
