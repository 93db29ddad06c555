/*
 * Forwards an action to the repository and wraps the returned string in Success; repository
 * exceptions propagate uncaught.
 */
package app.webview

import app.linkitems.Result
import repository.WebViewRepository
import dagger.Lazy

class WebViewSendActionUseCase(
    webViewRepositoryLazy: Lazy<WebViewRepository>,
) {

    private val webViewRepository by lazy { webViewRepositoryLazy.get() }

    suspend fun sendAction(action: String): Result<String> {
        return Result.Success(webViewRepository.sendAction(action))
    }
}
