/*
 * A callback that receives the throwable a Deferred failed with.
 */
package app.deferred

fun interface OnFailureListener2 {
    fun onFailure(throwable: Throwable)
}
