/*
 * Shows a web captcha page in a full-screen popup over the most recently started activity and
 * turns the token the page reports into the result of a suspending call. The init block registers
 * lifecycle callbacks to track that activity and watches the login state holder: each Request
 * state runs requestToken on the main dispatcher and writes back a Response, with a null token
 * becoming an empty string. requestToken builds a WebView, loads an HTML template and waits until
 * the page's JavaScript calls the bridge object; a timeout, activity destruction or coroutine
 * cancellation can also end the wait. The fields activityRef, onDismissCallback and popupWindow
 * are shared by these paths.
 */
package captcha

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.PopupWindow.OnDismissListener
import buildconfig.BuildConfiguration
import databinding.WebCaptchaLayoutBinding
import debugconfig.DebugOption
import debugconfig.EventLogger
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.jvm.Volatile
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import language.LanguageHandler
import app.logging3.logFine
import app.logging3.logSevereError
import app.login3.LoginState
import app.login3.LoginStateHolder
import app.settings2.StringParameters

class WebCaptchaManager(
                             private val context: Context,
                             private val scope: CoroutineScope,
                             private val mainDispatcher: CoroutineDispatcher,
                             private val buildConfiguration: BuildConfiguration,
                             private val debugManager: EventLogger,
                             private val appAnalytics: EventHandler,
                             private val webCaptchaTokenRepository: LoginStateHolder,
                             private val getStringSystemParameterUseCase: StringParameters,
                             private val languageHandler: LanguageHandler) {

  init {
    // Callbacks are registered only when the context is an Application; otherwise activityRef
    // stays null and every requestToken ends at the no-activity cancellation.
    try {
      (context as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStarted(activity: Activity) {
          // A weak reference lets the manager remember the last started activity without keeping
          // it alive after it finishes.
          activityRef = WeakReference(activity)
        }

        override fun onActivityResumed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) {
          // Destroying any activity, not only the one hosting the popup, runs the pending cancel
          // callback.
          onDismissCallback?.invoke()
        }
      })
    } catch (error: Throwable) {
      logSevereError(this, error)
    }
    webCaptchaTokenRepository.state
        .onEach { state ->
          if (state is LoginState.Request) {
            scope.launch(mainDispatcher) {
              // requestToken runs on the main dispatcher because it builds and shows views; a null
              // token becomes "".
              webCaptchaTokenRepository.setState(LoginState.Response(requestToken(state.phone).orEmpty()))
            }
          }
        }
        .launchIn(scope)
  }

  /**
   * Volatile because lifecycle callbacks, coroutines and the JavaScript bridge thread all read or
   * write these fields.
   */
  @Volatile
  private var activityRef: WeakReference<Activity>? = null

  @Volatile
  private var onDismissCallback: (() -> Unit)? = null

  private var popupWindow: PopupWindow? = null

  @SuppressLint("SetJavaScriptEnabled")
  suspend fun requestToken(phone: String): String? {
    // The continuation can be finished from several places (bridge, timeout, cancel callback), so
    // each resume or cancel below first checks isActive.
    return suspendCancellableCoroutine continuation@{ continuation: CancellableContinuation<String?> ->
      this.logFine("WebCaptchaChallenge continuation ${continuation.hashCode()} $phone")
      // If the caller is cancelled, the dismiss hook is cleared and the popup is dismissed on the
      // main dispatcher.
      continuation.invokeOnCancellation {
        onDismissCallback = null
        scope.launch(mainDispatcher) { popupWindow?.dismiss() }
      }
      // The cancel hook is set before the activity check, so it is in place even when the
      // challenge ends early.
      onDismissCallback =
          CancelChallenge(continuation)
      val activity = activityRef?.get()
      if (activity == null) {
        if (continuation.isActive) {
          continuation.cancel(Exception("WebCaptchaChallenge no activity"))
        }
        return@continuation
      }
      val binding = WebCaptchaLayoutBinding.inflate(activity.layoutInflater)
      val webView = binding.webView
      webView.webViewClient = WebViewClient()
      val settings = webView.settings
      settings.cacheMode = WebSettings.LOAD_NO_CACHE
      settings.javaScriptEnabled = true
      settings.useWideViewPort = true
      settings.builtInZoomControls = true
      settings.loadWithOverviewMode = false
      settings.displayZoomControls = false
      // When the debug option is on, the WebView's user agent is replaced.
      if (debugManager.readOption(DebugOption.DebugManagerAvailableOption) == true) {
        settings.userAgentString = "Googlebot/2.1"
      }
      // A non-blank "captchaHtmlTemplate" parameter wins over the bundled asset; every "{lang}"
      // becomes the language code, e.g. "en". Any exception while reading yields null.
      val html = runCatching {
        val locale = languageHandler.currentLanguage.code
        (getStringSystemParameterUseCase.getString("captchaHtmlTemplate")
          .takeUnless { it.isBlank() }
            ?: context.assets.open("recaptcha.html")
                .bufferedReader()
                .use { it.readText() }
            ).replace("{lang}", locale)
      }.getOrNull()
      // A missing or empty page resumes with null instead of cancelling, so the caller gets an
      // empty Response.
      if (html.isNullOrEmpty()) {
        continuation.resume(null)
        return@continuation
      }
      val popupWindow = PopupWindow(binding.root, MATCH_PARENT, MATCH_PARENT)
      popupWindow.setOnDismissListener(DismissListener(webView, this@WebCaptchaManager, popupWindow))
      this@WebCaptchaManager.popupWindow = popupWindow
      // Posted 15 seconds after the first layout; it is removed only when the page calls
      // displayCaptcha.
      val timeout = Runnable {
        this@WebCaptchaManager.logFine("reCaptcha cancelled by timeout")
        if (continuation.isActive) {
          continuation.cancel()
        }
      }
      // Bridge called from the captcha page's JavaScript
      webView.addJavascriptInterface(
          object {
            // Bridge methods run on a WebView background thread, so view work is moved to the main
            // dispatcher.
            @JavascriptInterface
            fun postToken(token: String?) {
              // Analytics fire only for a non-blank token, but the continuation is resumed with
              // whatever arrives, including null.
              if (!token.isNullOrBlank()) {
                appAnalytics.onEvent(AnalyticsEvent2("sCaptchaSuccessPassed", mapOf("phone" to phone), true))
              }
              scope.launch(mainDispatcher) {
                onDismissCallback = null
                this@WebCaptchaManager.popupWindow?.dismiss()
              }
              if (continuation.isActive) {
                continuation.resume(token)
              }
            }

            @JavascriptInterface
            fun onCaptchaReady() {
              scope.launch(mainDispatcher) {
                // The page reports readiness first; execute() is then called from the app side on
                // the main thread.
                webView.evaluateJavascript("execute();", null)
              }
            }

            @JavascriptInterface
            fun onCaptchaExpired() {
              appAnalytics.onEvent(
                  AnalyticsEvent2("wCaptchaShowedError", mapOf("phone" to phone, "error" to "response_expired"), true))
              postToken(null)
            }

            @JavascriptInterface
            fun displayCaptcha() {
              scope.launch(mainDispatcher) {
                // Visibility is read before it is set, so the "wCaptchaShowed" event is sent once
                // even if the page calls this repeatedly.
                val isDisplayed = binding.root.visibility == VISIBLE
                webView.removeCallbacks(timeout)
                webView.settings.setSupportZoom(false)
                binding.root.visibility = VISIBLE
                if (!isDisplayed) {
                  appAnalytics.onEvent(AnalyticsEvent2("wCaptchaShowed", mapOf("phone" to phone), true))
                }
              }
            }

            @JavascriptInterface
            fun onCaptchaError() {
              appAnalytics.onEvent(
                  AnalyticsEvent2("wCaptchaShowedError", mapOf("phone" to phone, "error" to "unknown_error"), true))
              postToken(null)
            }

            // The page reads the site key through the bridge.
            @JavascriptInterface
            fun getSiteKey() =
                buildConfiguration.siteKey
          },
          /* name= */ "RecaptchaJsBind"
      )
      // The popup is anchored to the activity's content view and centred with zero offset.
      val parentLayout = activity.findViewById<View>(android.R.id.content)
      this@WebCaptchaManager.logFine("Showing reCaptcha pop-up")
      this@WebCaptchaManager.popupWindow?.showAtLocation( /* parent= */parentLayout, /* gravity= */Gravity.CENTER,  /* x= */
          0,  /* y= */0)
      // Loading waits for the first layout of the popup content; the listener removes itself so
      // the page loads once.
      binding.root.addOnLayoutChangeListener(
          object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
              binding.root.removeOnLayoutChangeListener(this)
              this@WebCaptchaManager.logFine("Loading reCaptcha JS")
              webView.postDelayed(timeout, TimeUnit.SECONDS.toMillis(15))
              // baseUrl sets the origin the HTML is loaded under.
              webView.loadDataWithBaseURL(buildConfiguration.baseUrl, html, "text/html", "UTF-8", null)
            }
          })
    }
  }

  /**
   * Cancels the waiting continuation with a cause, so the caller's requestToken throws.
   */
  private class CancelChallenge(
      private val continuation: CancellableContinuation<String?>) : (() -> Unit) {
    override fun invoke() {
      if (continuation.isActive) {
        continuation.cancel(Exception("WebCaptchaChallenge cancelChallenge"))
      }
    }
  }

  private class DismissListener(
      private val webView: WebView,
      private val manager: WebCaptchaManager,
      private val popupWindow: PopupWindow) : OnDismissListener {
    /**
     * Blanks the page, removes the bridge and clears the shared popup field; it does not resume
     * the continuation itself.
     */
    override fun onDismiss() {
      webView.loadUrl("about:blank")
      webView.removeJavascriptInterface("RecaptchaJsBind")
      manager.popupWindow = null
      popupWindow.logFine("Dismissed reCaptcha pop-up")
    }
  }
}
