/*
 * Passes the rent-car agreement flag straight to the fragment as a Boolean-to-Unit lambda.
 */
package com.priravik.priravik.feature.order

internal class RentCarAgreementFunction(
    private val fragment: OrderPanelFragment,
) : (Boolean) -> Unit {

    override fun invoke(hasAgreement: Boolean) {
        fragment.updateRentCarAgreement(hasAgreement)
    }
}
