/*
 * A callback that receives the value a Deferred succeeded with.
 */
package app.deferred

fun interface OnSuccessListener2<T> {
    fun onSuccess(result: T)
}
