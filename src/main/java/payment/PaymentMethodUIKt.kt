/*
 * Derives presentation values from a possibly null PaymentMethodUi: an icon resource chosen by its
 * type string, and a display label built through StringManager. Both functions match the type
 * case-insensitively and treat a null receiver as cash.
 */
package payment

import java.util.Locale
import app.bankcard2.PaymentMethodUi
import icons.IconResources
import labels.StringRes
import app.strings.StringManager

/**
 * Branches are tried in order and the first match wins; for example, type "CARD" matches "Card"
 * because ignoreCase is true, and an unknown type falls through to defaultMethod.
 */
fun PaymentMethodUi?.getPaymentTypeId(): Int {
    return when {
        this == null -> IconResources.cash
        type.equals("Cash", true) -> IconResources.cash
        type.equals("Card", true) -> IconResources.card
        type.equals("Sberbank", true) -> IconResources.sberbank
        type.equals("Gcash", true) -> IconResources.gcash
        type.equals("Kaspi", true) -> IconResources.kaspi
        type.equals("Yape", true) -> IconResources.yape
        type.equals("Pix", true) -> IconResources.pix
        type.equals("PagoRut", true) -> IconResources.pagoRut
        type.equals("Terminal", true) -> IconResources.terminal
        type.equals("Bancolombia", true) -> IconResources.bancolombia
        type.equals("MercadoPago", true) -> IconResources.mercadoPago
        type.equals("Papara", true) -> IconResources.papara
        type.equals("GooglePay", true) -> IconResources.googlePay
        type.equals("Calsavo", true) -> IconResources.calsavo
        type.equals("PayTM", true) -> IconResources.gcash
        type.equals("PayShap", true) -> IconResources.payShap
        // A personal Account fails this check and so gets defaultMethod.
        type.equals("Account", true) && !this.personal -> IconResources.nonPersonalAccount
        else -> IconResources.defaultMethod
    }
}

/**
 * The method's short name; without one (empty), a name by its type: cash, the active card's masked
 * number, the account, else its name.
 */
fun PaymentMethodUi?.getDisplayName(stringManager: StringManager): String {
    // ifEmpty turns an empty shortName into null so the elvis falls through to the type-based
    // label; a blank but non-empty shortName is still returned as it is.
    return this?.shortName?.ifEmpty { null } ?: run {
        // With a null receiver, this?.type is null and every equals check is false, so control
        // reaches the else branch and returns the cash string.
        when {
            this?.type.equals("Cash", true) -> stringManager.getString(StringRes.cash)
            this?.type.equals("Card", true) -> {
                // A blank masked number is treated like a missing one, so the label falls back to
                // the account string with its first letter title-cased.
                this?.findActiveCard()?.formatedMaskedPan?.let {
                    if (it.isBlank()) {
                        null
                    } else {
                        it
                    }
                } ?: stringManager.getString(StringRes.account).replaceFirstChar { char ->
                    if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()
                }
            }
            this?.type.equals("Account", true) -> stringManager.getString(StringRes.account).replaceFirstChar { char ->
                if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()
            }
            else -> this?.name ?: stringManager.getString(StringRes.cash)
        }
    }
}
