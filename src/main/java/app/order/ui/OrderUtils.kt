package app.order.ui

import android.content.Context
import app.text.DeepLinkUtils
import app.resources.StringRes
import app.ui.showToastResource
import java.util.Locale

fun getTariffLabel(
    context: Context?,
    isFromPoint: Boolean,
    isServiceTariff: Boolean
): String {
    // Without a context no string resources can be read, so the label is empty.
    if (context == null) {
        return ""
    }
    val tariff = context.getString(
            when {
                isServiceTariff && isFromPoint -> StringRes.serviceTariffFromPoint
                isServiceTariff -> StringRes.serviceTariff
                isFromPoint -> StringRes.tariffFromPoint
                else -> StringRes.tariffDefault
            }
    ).toLowerCase(Locale.ROOT)
    return context.getString(StringRes.tariffLabelFormat, tariff)
}

fun openUrl(url: String, applicationId: String, context: Context) {
    if (url.isNotBlank()) {
        if (DeepLinkUtils.openInsideApp(context, url, applicationId)) {
            return
        }
    }
    // Blank URLs and links that cannot be opened inside the app both end here.
    showToastResource(context, StringRes.linkOpenError, false)
}
