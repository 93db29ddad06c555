package model

/** A bank card bound to a payment method. */
data class PaymentAccount(
    val bindingId: Long?,
    val name: String,
    val cardStatus: String,
    val canDelete: Boolean,
    val maskedPan: String,
    /** The rider's default card. */
    val isDefault: Boolean = false,
)
