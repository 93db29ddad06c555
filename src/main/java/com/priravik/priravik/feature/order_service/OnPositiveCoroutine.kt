/*
 * Handles the dialog's positive choice: the dialog's options go to the presenter before the dialog
 * closes and the order is created.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.ui.fragments.ServicesDialogFragment

internal class OnPositiveCoroutine(
    private val fragment: OrderServiceFragment,
    private val dialog: ServicesDialogFragment
) {
    suspend operator fun invoke() {
        fragment.orderPresenter.setSelectedOptions(dialog.options)
        dialog.dismiss()
        fragment.orderPresenter.createOrder()
    }
}
