/*
 * Turns a deeplink into a WebViewDataset, handling only the fastaddbankcard action: it creates a
 * binding and wraps its form URL and post parameters with a localized title, and every other path
 * ends in a Failure.
 */
package app.webview

import android.net.Uri
import app.linkitems.Result
import app.payment.usecase.AlfaCreateBindingUseCase
import app.resources.StringRes
import app.strings.StringManager
import app.webview2.WebViewDataset
import dagger.Lazy

class WebViewGetDatasetFromDeeplinkUseCase(
    stringManagerLazy: Lazy<StringManager>,
    alfaCreateBindingUseCaseLazy: Lazy<AlfaCreateBindingUseCase>,
) {

    private val stringManager by lazy { stringManagerLazy.get() }
    private val alfaCreateBindingUseCase by lazy { alfaCreateBindingUseCaseLazy.get() }

    @Suppress("CyclomaticComplexMethod")
    suspend fun getDatasetFromDeeplink(deeplink: String): Result<WebViewDataset> {
        val deeplinkUri = Uri.parse(deeplink)
        // The action is null when the query parameter is absent, so such links go straight to the
        // final Failure.
        val action = deeplinkUri.getQueryParameter("action")

        if (action == "fastaddbankcard") {
            // A Success with null data, or any other Result subtype, falls through to the generic
            // Failure below.
            when (val createBindingResult = alfaCreateBindingUseCase()) {
                is Result.Success -> {
                    val binding = createBindingResult.data
                    if (binding != null) {
                        // Remaining dataset fields keep their defaults
                        val wvDataset = WebViewDataset(
                            url = binding.formUrl,
                            customTitle = stringManager.getString(StringRes.addBankCardTitle),
                            postParams = binding.postParameter
                        )
                        return Result.Success(wvDataset)
                    }
                }

                is Result.Failure -> return Result.Failure(Exception())
                else -> {}
            }
        }

        // Unknown actions and unusable binding results both end here, with a message-less
        // Exception.
        return Result.Failure(Exception())
    }
}
