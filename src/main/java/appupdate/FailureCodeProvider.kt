/*
 * Maps any Unit input to the constant -1 and ignores the argument.
 */
package appupdate

internal object FailureCodeProvider : (Unit) -> Int {

    override fun invoke(unit: Unit): Int = -1
}
