/*
 * Builds an OrderCommentViewModel from a Bundle; implementations supply the order interactor.
 */
package app.order

import android.os.Bundle

interface OrderCommentViewModelFactory {
    fun create(args: Bundle): OrderCommentViewModel
}
