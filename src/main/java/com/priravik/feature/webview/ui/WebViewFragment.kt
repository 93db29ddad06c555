/*
 * Shows a web page described by a WebViewDataset and relays view-model events to the host screen.
 * The view model is built from the fragment arguments. onViewCreated subscribes to its LiveData
 * streams, and each dataset value creates the WebView if needed and loads the page by GET or POST.
 * Each navigation and finished page goes to viewModel.handleUrl, whose events come back through
 * the same observers as closing, dialogs, snackbars, external links or started activities. The
 * WebView exists from the first dataset event until onDestroyView, and back presses reach it only
 * while the back callback is enabled.
 */
package com.priravik.feature.webview.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.applinks.AppUtils
import app.dialog.createConfirmDialog
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import app.strings.StringManager
import app.text.openDeepLink
import app.ui.graphics.AvatarBitmaps
import app.ui.showDialogInFragment
import app.webview2.WebViewDataset
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import com.google.android.material.snackbar.Snackbar
import com.priravik.tools.web.WebClientEx
import buildconfig.BuildConfiguration
import colors.ChatColors
import icons.IconResources
import strings.StringRes
import layouts.LayoutRes
import databinding.FragmentWebViewBinding
import web.browser.toBundle
import javax.inject.Inject

class WebViewFragment : WebViewFragmentBase() {

    @Inject lateinit var buildConfiguration: BuildConfiguration
    @Inject lateinit var analytics: EventHandler
    @Inject lateinit var appSettings: StringManager

    @Inject
    lateinit var viewModelFactory: WebViewFragmentViewModelFactory

    private lateinit var binding: FragmentWebViewBinding
    /**
     * Set by newInstance or, after recreation, from the hosting activity in onCreate; while it is
     * null, every close or result request is skipped by the safe calls.
     */
    private var callbacks: WebViewCallbacks? = null
    /**
     * Built lazily by setupWebView and cleared in onDestroyView, so a non-null value means a
     * WebView sits in webViewContainer.
     */
    private var webView: WebView? = null

    /**
     * Created on first access through the factory below, which reads the fragment arguments that
     * newInstance fills first.
     */
    private val viewModel: WebViewFragmentViewModel by viewModels {
        createViewModelFactory()
    }

    /**
     * Starts disabled so back presses go to the normal dispatcher; onPageFinished enables it only
     * when the page has history and the dataset allows going back, and then each press steps one
     * page back.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            webView?.goBack()
        }
    }

    companion object {

        fun newInstance(dataset: WebViewDataset, callbacks: WebViewCallbacks): WebViewFragment {
            return WebViewFragment().apply {
                // The dataset is merged into existing arguments, or into a fresh Bundle when there
                // are none.
                arguments = dataset.toBundle(arguments ?: Bundle())
                // Callbacks are held only in this field, not in the arguments. After the system
                // recreates the fragment through its no-arg constructor, onCreate takes them from
                // the host screen that implements WebViewCallbacks.
                this.callbacks = callbacks
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast leaves callbacks null when the activity does not implement
        // WebViewCallbacks.
        if (callbacks == null) callbacks = activity as? WebViewCallbacks
        // This switch is static and applies to every WebView in the process, following the debug
        // flag of the build.
        WebView.setWebContentsDebuggingEnabled(buildConfiguration.isDebug)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The view is detached before destroy so the container never holds a destroyed WebView.
        webView?.let {
            binding.webViewContainer.removeView(it)
            it.destroy()
        }
        webView = null
        // Hands back presses to the normal dispatcher again until a new page enables the callback.
        backPressedCallback.isEnabled = false
        super.onDestroyView()
    }

    // Downloads are handed over to an external app via ACTION_VIEW
    private fun WebView.handleDownload(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        // Only the URL is used; a null URL or a missing handler app ends in the logged failure
        // instead of a crash.
        runCatching {

            val intent = android.content.Intent(android.content.Intent.ACTION_VIEW)
            intent.data = Uri.parse(url!!)
            startActivity(intent)

        }.onFailure {
            logSevereError(it)
        }
    }

    /**
     * Returns true when a WebView is ready, whether it already existed or was just built, and
     * false after logging when construction fails. An existing view is reused as is, so later
     * dataset events load into the same history.
     */
    private fun setupWebView(): Boolean {
        return if (webView == null) {
            try {
                webView = WebView(requireContext()).apply {
                    webViewClient = WebClientImpl()
                    webChromeClient = WebChromeClientImpl()
                    // The new view starts with no history, form data or cache; with LOAD_NO_CACHE
                    // and the clearCache in onPageFinished, pages are not served from cache.
                    clearHistory()
                    clearFormData()
                    clearCache(true)
                    setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
                        handleDownload(url, userAgent, contentDisposition, mimeType, contentLength)
                    }
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    settings.javaScriptEnabled = true
                    settings.builtInZoomControls = true
                    settings.displayZoomControls = false
                    settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    settings.domStorageEnabled = true
                    settings.setGeolocationEnabled(true)
                    layoutParams = CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                // Index 0 puts the WebView first in drawing order, beneath any children already in
                // the container.
                binding.webViewContainer.addView(webView, 0)
                true

            } catch (ex: Throwable) {
                logSevereError(ex)
                binding.webViewContainer.removeView(webView)
                // Leaving webView null lets the next dataset event try construction again.
                webView = null
                false
            }
        } else {
            true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sent each time the view is created, including after recreation.
        analytics.onEvent(AnalyticsEvent2("pWebView"))
        binding.toolbar.setTitle(StringRes.web_view_title)
        binding.toolbar.navigationIcon = AvatarBitmaps.getTintedDrawable(
            requireContext(),
            IconResources.navigationIcon,
            ChatColors.navigationIconTint
        )
        binding.toolbar.setNavigationContentDescription(StringRes.navigation_back)
        binding.toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        // LiveData hands its latest value to a new observer, so a recreated view gets the current
        // dataset again and reloads it into the new WebView.
        viewModel.dataset.observe(viewLifecycleOwner) { onOpenUrl(it) }
        viewModel.externalUrl.observe(viewLifecycleOwner) { onOpenExternalUrl(it) }
        viewModel.message.observe(viewLifecycleOwner) { onCloseWebView(it) }
        viewModel.closeApp.observe(viewLifecycleOwner) { onCloseApp(it) }
        viewModel.shareIntent.observe(viewLifecycleOwner) { onShowActivity(it) }
        viewModel.dialog.observe(viewLifecycleOwner) { onShowDialog(it) }
        viewModel.toast.observe(viewLifecycleOwner) { onShowSnackbar(it) }
        // Tied to viewLifecycleOwner, so the callback is removed with the view.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
    }

    private fun onNavigationClick(view: View) {
        callbacks?.close()
    }

    private fun onOpenUrl(dataset: WebViewDataset) {
        logInfoTagged("WebView", "EVENT openUrl: $dataset")
        if (setupWebView()) {
            // Blank postParams select GET with the dataset headers; otherwise the body is POSTed
            // as bytes, and the headers are not sent. Query params are appended in both cases, so
            // postParams "a=1" sends those three bytes to the extended URL.
            if (dataset.postParams.isBlank()) {
                logInfoTagged("WebView", "- loadUrl: ${AppUtils.appendQueryParams( dataset.url, dataset.queryParams )}")
                logInfoTagged("WebView", "- headers: ${dataset.headers}")
                webView?.loadUrl(
                    AppUtils.appendQueryParams( dataset.url, dataset.queryParams ),
                    dataset.headers
                )
            } else {
                logInfoTagged("WebView", "- postUrl: ${AppUtils.appendQueryParams( dataset.url, dataset.queryParams )}")
                logInfoTagged("WebView", "- dataset.postParams: ${dataset.postParams}")
                webView?.postUrl(
                    AppUtils.appendQueryParams( dataset.url, dataset.queryParams ),
                    dataset.postParams.toByteArray()
                )
            }
        } else {
            logInfoTagged("WebView", "- Init error, exit")
            // Without a WebView the screen cannot work, so the host is asked to close it.
            callbacks?.close()
        }
    }

    private fun onOpenExternalUrl(url: String?) {
        logInfoTagged("WebView", "EVENT openExternalUrl: $url")
        openDeepLink(
            context = requireContext(),
            url = url!!,
            applicationId = buildConfiguration.packageName,
            inside = true
        )
    }

    private fun onCloseWebView(message: String?) {
        logInfoTagged("WebView", "EVENT closeWebView:")
        // The message becomes the result handed to the host.
        callbacks?.closeWithResult(message!!)
    }

    /**
     * The Unit value carries nothing; only the arrival of the event matters.
     */
    private fun onCloseApp(u: Unit) {
        logInfoTagged("WebView", "EVENT closeApp:")
        callbacks?.closeApp()
    }

    private fun onShowActivity(intent: Intent) {
        logInfoTagged("WebView", "EVENT showActivity:")
        // A failure to start the intent is swallowed without logging, unlike in handleDownload.
        runCatching {
            startActivity(intent)
        }
    }

    private fun onShowDialog(message: String?) {
        runCatching {
            logInfoTagged("WebView", "EVENT showDialog: $message")
            // The fragment's simple class name serves as the dialog tag.
            val tag = javaClass.simpleName
            // When the fragment is detached, context is null and the dialog is skipped.
            context?.let { ctx ->
                ctx.createConfirmDialog(message!!).let {
                    showDialogInFragment(it, tag)
                }
            }
        }
    }

    private fun onShowSnackbar(message: String) {
        logInfoTagged("WebView", "EVENT showSnack: $message")
        // The snackbar is attached to the coordinator view.
        Snackbar.make(binding.coordinator, message, Snackbar.LENGTH_LONG).show()
    }

    private inner class WebClientImpl : WebClientEx() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            logInfoTagged("WebView", "WebClient.onPageFinished: $url")
            val dataset = viewModel.dataset.value
            // Both conditions are needed: history alone is not enough, and a null dataset or
            // allowNavigationBack false keeps the callback disabled.
            backPressedCallback.isEnabled = view.canGoBack() && dataset?.allowNavigationBack == true
            runCatching {
                // Title order: a non-blank customTitle, then the page title, then an empty string.
                binding.toolbar.title = viewModel.dataset.value?.customTitle.takeIf {
                    !it.isNullOrBlank()
                } ?: view.title ?: ""
                binding.pbLoader.visibility = View.GONE
                view.clearCache(true)
                // The finished URL also goes to the view model, besides the navigations below; its
                // return value is ignored here, and any failure in this block is swallowed.
                viewModel.handleUrl(url)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The view model decides first, and true stops the WebView from loading the URL;
            // otherwise WebClientEx decides.
            val handled = viewModel.handleUrl(url)
            val result = handled || super.shouldOverrideUrlLoading(view, url)
            logInfoTagged("WebView", "WebClient.shouldOverrideUrlLoading: $result [$url]")
            return result
        }
    }

    private inner class WebChromeClientImpl : WebChromeClient() {

        /**
         * A non-null customView means a full-screen view is shown in the coordinator and the
         * normal layout is hidden.
         */
        private var customViewCallback: CustomViewCallback? = null
        private var customView: View? = null

        override fun getVideoLoadingProgressView(): View? {
            // Inflated with no parent, as the placeholder shown while a video loads.
            return LayoutInflater.from(context).inflate(LayoutRes.video_loading_progress, null)
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: android.webkit.GeolocationPermissions.Callback?
        ) {
            // Grants the origin geolocation only when the app holds fine location permission, and
            // the false asks the WebView not to keep the decision.
            callback?.invoke(origin, AppUtils.hasFineLocationPermission(context), false)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // Nothing to undo when no custom view is showing.
            if (this.customView == null) {
                return
            }
            // Leaving full screen always forces portrait, whatever the orientation was before the
            // view was shown.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            binding.toolbar.visibility = View.VISIBLE
            binding.webViewContainer.visibility = View.VISIBLE
            customView?.visibility = View.GONE
            binding.coordinator.visibility = View.GONE
            binding.coordinator.removeView(customView)
            // The WebView is told the view is gone, and clearing the field lets the next
            // onShowCustomView through.
            customViewCallback?.onCustomViewHidden()
            customView = null
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // Only one custom view at a time; a second request is declined at once through its own
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden()
                return;
            }
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Showing a custom view enters full screen and forces landscape, and the coordinator
            // takes the place of the toolbar and web container.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            customView = view
            binding.toolbar.visibility = View.GONE
            binding.webViewContainer.visibility = View.GONE
            binding.coordinator.visibility = View.VISIBLE
            // The black background fills the space around the video.
            view.setBackgroundColor(Color.BLACK);
            binding.coordinator.addView(view);
            customViewCallback = callback
        }

    }

    // Builds the view model from the fragment arguments through the injected factory
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // Ignores modelClass and always builds through the injected factory from the arguments, so
        // the unchecked cast holds only when the requested class is the one that factory returns.
        val factory = object : ViewModelProvider.Factory {

            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return viewModelFactory.create(arguments) as T
            }
        }
        return factory
    }
}
