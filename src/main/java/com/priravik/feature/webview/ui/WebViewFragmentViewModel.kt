/*
 * A ViewModel that turns fragment arguments into a web page dataset and turns URLs the page loads
 * into UI events. During construction it reads the arguments bundle once. A missing dataset or
 * blank URL posts an empty message. A URL containing the build's deeplink prefix is resolved
 * asynchronously through the deeplink use case. Any other URL has its placeholders replaced and is
 * published at once. After that, handleUrl is called for each URL: it parses the URL into an
 * action and a payload, posts to the matching event, and returns true only for close, share and
 * external-URL actions.
 */
package com.priravik.feature.webview.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import web.browser.AppUrlParser
import web.browser.fromBundle
import buildconfig.BuildConfiguration
import app.decoration.SingleLiveEvent
import app.webview2.WebViewDataset
import app.linkitems.Result
import app.webview.WebViewGetDatasetFromDeeplinkUseCase
import app.webview.WebViewSendActionUseCase
import app.webview.WebViewUrlBuilder
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class WebViewFragmentViewModel(
    private val arguments: Bundle?,
    private val buildConfiguration: BuildConfiguration,
    private val webViewGetDatasetFromDeeplinkUseCase: WebViewGetDatasetFromDeeplinkUseCase,
    private val webViewSendActionUseCase: WebViewSendActionUseCase,
    private val webViewPrepareUrlUseCase: WebViewUrlBuilder
) : ViewModel() {

    /**
     * The dataset uses a plain MutableLiveData, so it keeps its last value for observers that
     * attach later; the other streams use SingleLiveEvent, each exposed read-only through a
     * LiveData view of the same object.
     */
    private val mutableDataset = MutableLiveData<WebViewDataset>()
    val dataset : LiveData<WebViewDataset> = mutableDataset

    private val externalUrlEvent = SingleLiveEvent<String>()
    val externalUrl : LiveData<String> = externalUrlEvent

    private val messageEvent = SingleLiveEvent<String>()
    val message : LiveData<String> = messageEvent

    private val closeAppEvent = SingleLiveEvent<Unit>()
    val closeApp : LiveData<Unit> = closeAppEvent

    private val shareIntentEvent = SingleLiveEvent<Intent>()
    val shareIntent: LiveData<Intent> = shareIntentEvent

    private val dialogEvent = SingleLiveEvent<String>()
    val dialog : LiveData<String> = dialogEvent

    private val toastEvent = SingleLiveEvent<String>()
    val toast : LiveData<String> = toastEvent

    // Any failure while resolving a deeplink ends with an empty message
    private inner class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // postValue is used because the failing coroutine may not be on the main thread.
            messageEvent.postValue("")
        }
    }

    init {
        // A null bundle, or a bundle that yields no dataset, skips the branches below and falls
        // through to the empty message at the end.
        val d = arguments?.let(::fromBundle)
        if (d != null) {
            when {
                // The blank check comes before the prefix check, so a whitespace-only URL never
                // reaches the deeplink use case.
                d.url.isBlank() -> messageEvent.value = ""

                // App deeplinks are resolved into a dataset asynchronously
                d.url.contains(buildConfiguration.getDeeplinkPrefix()) -> {
                    viewModelScope.launch(ExceptionHandler()) {
                        // Any result other than Result.Success, including a Success with null
                        // data, gives null and the empty message; a thrown exception goes to
                        // ExceptionHandler instead.
                        val data = (webViewGetDatasetFromDeeplinkUseCase.getDatasetFromDeeplink(d.url) as? Result.Success)?.data
                        if (data != null) {
                            mutableDataset.postValue(data)
                        } else {
                            messageEvent.postValue("")
                        }
                    }
                }

                else -> {
                    // Only the URL is rewritten; every other field of the parsed dataset is kept
                    // by copy.
                    mutableDataset.value = d.copy(
                        url = webViewPrepareUrlUseCase.replacePlaceholders(d.url)
                    )
                }
            }
        } else {
            messageEvent.value = ""
        }
    }

    /**
     * Each action checks that its payload has the expected type and is not blank; if the check
     * fails, nothing is posted, but the return value still depends only on the action. For
     * example, SHOW_DIALOG with a blank payload posts nothing and returns false.
     */
    fun handleUrl(url: String) : Boolean {
        val p = AppUrlParser.parseUrl(url)
        when (p.first) {
            AppUrlParser.Action.CLOSE_BROWSER -> {
                // Closing the browser sends the same empty message that a failed load sends.
                messageEvent.postValue("")
                return true
            }
            AppUrlParser.Action.CLOSE_APP -> {
                closeAppEvent.postValue(Unit)
                return true
            }
            AppUrlParser.Action.SHOW_DIALOG -> {
                (p.second as? String)?.takeIf { it.isNotBlank() }?.let {
                    dialogEvent.postValue(it)
                }
                return false
            }
            AppUrlParser.Action.SHOW_TOAST -> {
                (p.second as? String)?.takeIf { it.isNotBlank() }?.let {
                    messageEvent.postValue(it)
                }
                return false
            }
            AppUrlParser.Action.SHOW_TOAST2 -> {
                (p.second as? String)?.takeIf { it.isNotBlank() }?.let {
                    toastEvent.postValue(it)
                }
                return false
            }
            AppUrlParser.Action.SEND_INFO -> {
                (p.second as? String)?.takeIf { it.isNotBlank() }?.let { action ->
                    viewModelScope.launch {
                        // A failed send or null data becomes an empty string through orEmpty, so
                        // observers get a message in either case.
                        val response = (webViewSendActionUseCase.sendAction(action) as? Result.Success)?.data
                        messageEvent.postValue(response.orEmpty())
                    }
                }
                return false
            }
            AppUrlParser.Action.SHARE_INFO -> {
                // Expected payload: [chooser title, text to share]
                val list = (p.second as? List<*>)
                val title = list?.getOrNull(0) as? String
                val text = list?.getOrNull(1) as? String
                // The payload ["Share", "hello"] posts a chooser titled Share with the text hello;
                // ["Share"] or a blank entry posts nothing but still returns true.
                if (list != null && list.size >= 2 && !title.isNullOrBlank() && !text.isNullOrBlank()) {
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, text)
                    }
                    shareIntentEvent.postValue(Intent.createChooser(sendIntent, title))
                }
                return true
            }
            AppUrlParser.Action.EXTERNAL_URL -> {
                (p.second as? String)?.takeIf { it.isNotBlank() }?.let { url ->
                    externalUrlEvent.postValue(url)
                }
                return true
            }
            else -> return false
        }
    }
}
