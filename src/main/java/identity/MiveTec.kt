/*
 * Describes which cards a flow requires and whether required info may be skipped, along with named
 * flow steps that each carry a fixed string value.
 */
package identity

data class MiveTec(val isBankCardRequired: Boolean,
                                val isIdentityCardRequired: Boolean,
                                val isAllowSkipRequiredInfo: Boolean) {

    /**
     * This is true when either card is required; isAllowSkipRequiredInfo has no effect on it.
     */
    val requiresAnyCard: Boolean
        get() = isBankCardRequired || isIdentityCardRequired

    sealed class FlowStep(val value: String) {
        data object BankCard : FlowStep("bankCard")
        data object Register : FlowStep("register")
        data object Order : FlowStep("order")
        data object PaymentMethod : FlowStep("PAY")
    }
}
