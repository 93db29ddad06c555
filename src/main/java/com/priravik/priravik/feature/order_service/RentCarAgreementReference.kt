package com.priravik.priravik.feature.order_service

/**
 * Passes the visibility flag straight to updateRentCarAgreement.
 */
internal class RentCarAgreementReference(private val fragment: OrderServiceFragment) : (Boolean) -> Unit {

    override fun invoke(agreementVisible: Boolean) {
        fragment.updateRentCarAgreement(agreementVisible)
    }
}
