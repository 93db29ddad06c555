package app.webview

import app.linkitems.Result
import app.webview.repository.WebViewRepository
import rt.a_2

class WebViewSendActionUseCase(
    webViewRepositoryLazy: a_2<WebViewRepository>,
) {

    private val webViewRepository by lazy { webViewRepositoryLazy.get() }

    suspend fun sendAction(action: String): Result<String> {
        // Always wraps in Success; repository exceptions propagate instead of becoming Failure.
        return Result.Success(webViewRepository.sendAction(action))
    }
}
