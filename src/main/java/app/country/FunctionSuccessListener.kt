/*
 * Wraps a lambda as a Tasks OnSuccessListener, passing each result to it.
 */
package app.country

import com.google.android.gms.tasks.OnSuccessListener

internal class FunctionSuccessListener(private val function: (Any?) -> Unit) : OnSuccessListener<Any?> {

    override fun onSuccess(o: Any?) = function.invoke(o)
}
