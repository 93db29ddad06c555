/*
 * Wraps a function that yields a ViewModelStoreOwner and calls it again on each invoke.
 */
package app.map.model

import androidx.lifecycle.ViewModelStoreOwner

class OwnerLambdaTwo(
    private val function: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke() = function()
}
