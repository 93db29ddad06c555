/*
 * Reads price data from a Driver. The amount counts only when TariffCategory.isValidCategory
 * accepts categoryId, otherwise it is 0.0. getPriceText returns TariffCategory's icon resource id.
 */
package app.order.util

import android.content.Context
import com.priravik.priravik.struct.TariffCategory
import driver.Driver

fun Driver.priceOrZero(): Double {
    return if (hasValidAmount()) amount else 0.0
}

fun Driver.getPriceText(context: Context, isMaximApp: Boolean): Int {
    return TariffCategory.iconResId(
        context,
        categoryId,
        isMaximApp
    )
}

fun Driver.hasValidAmount(): Boolean {
    return TariffCategory.isValidCategory(categoryId)
}
