/*
 * Both helpers are stateless and rely only on the given Context: one formats string resources, the
 * other hands the link to openInsideApp and falls back to a toast.
 */
package app.order.ui

import android.content.Context
import app.text.openInsideApp
import app.resources.StringRes
import app.ui.showToast
import java.util.Locale

/** The order screens' helpers: a tariff's label and opening a link. */
object OrderUtils {
    fun getTariffLabel(
        context: Context?,
        isFromPoint: Boolean,
        isServiceTariff: Boolean
    ): String {
        // Without a context no resources can be read, so the label is empty.
        if (context == null) {
            return ""
        }
        // The two flags select one of four resources; for example, service plus from-point selects
        // serviceTariffFromPoint. The result is lowercased with the root locale and inserted into
        // the label format.
        val tariff = context.getString(
                when {
                    isServiceTariff && isFromPoint -> StringRes.serviceTariffFromPoint
                    isServiceTariff -> StringRes.serviceTariff
                    isFromPoint -> StringRes.tariffFromPoint
                    else -> StringRes.tariffDefault
                }
        ).lowercase(Locale.ROOT)
        return context.getString(StringRes.tariffLabelFormat, tariff)
    }

    fun openUrl(url: String, applicationId: String, context: Context) {
        // A blank URL skips opening and goes straight to the error toast, just as a failed open
        // does.
        if (url.isNotBlank()) {
            if (openInsideApp(context, url, applicationId)) {
                return
            }
        }
        context.showToast(StringRes.linkOpenError, false)
    }
}
