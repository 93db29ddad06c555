package com.priravik.priravik.feature.order_service

/**
 * Passes the visibility flag straight to setRentCarAgreementVisible.
 */
internal class RentCarAgreementReference(private val fragment: OrderServiceFragment) : (Boolean) -> Unit {

    override fun invoke(agreementVisible: Boolean) {
        fragment.setRentCarAgreementVisible(agreementVisible)
    }
}
