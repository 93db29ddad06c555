/*
 * Loads a web page for a tariff category and opens it in a WebView screen when it is a non-default
 * page; otherwise it shows a non-blank error message or falls back to dispatchDataset for the
 * category.
 */
package com.priravik.priravik.feature.order

import app.webview2.isDefault
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.struct.TariffCategory
import app.linkitems.Result

private suspend fun OrderPanelFragment.openFreeboard(category: TariffCategory) {
    val webResponse = orderViewModel.loadCategoryPage(category)
    // Only the handled cases return early; every other outcome reaches dispatchDataset below.
    when(webResponse) {
        is Result.Success -> {
            val data = webResponse.data
            // A null or default page is not opened, so control falls through to dispatchDataset.
            if (data!=null && !data.isDefault) {
                startActivity(WebViewActivity.createIntent(requireContext(), data))
                return
            }
        }
        is Result.Failure -> {
            // A null or blank exception message is not shown and also falls through to
            // dispatchDataset.
            webResponse.exception.message?.let { message ->
                if (!message.isBlank()) {
                    makeSnackbar {
                        it.setMessage(message)
                    }

                    return
                }
            }
        }
        else -> {}
    }
    // Reached for null or default pages, missing or blank error messages, and any other result
    // type.
    dispatchDataset(category)
}
