/*
 * Handles the dialog's negative choice by closing it and placing the order without setting
 * selected options first.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.ui.fragments.ServicesDialogFragment

internal class OnNegativeCoroutine(
    private val dialog: ServicesDialogFragment,
    private val fragment: OrderServiceFragment
) {
    suspend operator fun invoke() {
        dialog.dismiss()
        fragment.orderPresenter.createOrder()
    }
}
