/*
 * Builds a modal alert dialog from a DialogContent value given to newInstance, picking a layout by
 * the content's subtype: plain message, header image, coloured header, header icon with progress,
 * remote web page or inline HTML. Each create*Dialog method inflates its layout with no parent,
 * fills its views, adds buttons through setupButtons, copies the options into the builder and the
 * shared onCancelListener field through applyOptions, then builds the dialog. onCreateDialog then
 * applies the cancellable flag to the built dialog as well. Button clicks run their suspend
 * handlers in lifecycleScope, while cancel paths run onCancelListener in a coroutine detached from
 * that scope's Job.
 */
package com.priravik.feature.dialog.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import coil.ImageLoader
import coil.request.ImageRequest

import dagger.hilt.android.AndroidEntryPoint

import dialog.AlertDialogButtons
import dialog.AlertDialogOptions
import dialog.DialogContent
import dialog.options

import dialogui.R

import app.ui.graphics.AvatarBitmaps

import javax.inject.Inject

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

import palette.R.color as ChatColors

import com.google.android.play.core.splitcompat.SplitCompat

import app.strings.StringManager

import texts.R.string as SR

import theme.R.style as AppStyles

import toolkit.SocketToolkit

import app.ui.setTextWithLinks

/**
 * Hilt fills the injected fields when the fragment attaches, before onCreateDialog reads them;
 * stringManager supplies the default OK label and the string passed with each message.
 */
@AndroidEntryPoint
class AlertDialogFragment : HiltAlertDialogFragment() {
    @Inject
    lateinit var stringManager: StringManager

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Held only in memory; onCreateDialog reads it once to choose the layout and again for the
     * cancellable flag.
     */
    private var dataset: DialogContent? = null

    /**
     * Starts as a no-op and is replaced by applyOptions. Lambdas read the field when they run, so
     * the close button built in setupButtons, before applyOptions runs, still calls the listener
     * stored afterwards.
     */
    private var onCancelListener: suspend () -> Unit = { }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Lets this context load code and resources from installed split APKs before any layout is
        // inflated.
        SplitCompat.install(context)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // NonCancellable replaces the scope's Job, so the listener keeps running even if
        // lifecycleScope is cancelled while the dialog is torn down.
        lifecycleScope.launch(NonCancellable) {
            onCancelListener.invoke()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Every layout is built on this themed builder; the content view set later supplies the
        // whole body.
        val builder = AlertDialog.Builder(requireContext(), AppStyles.AlertDialogTheme)

        val data = dataset
        // dataset is only assigned by newInstance and is not written to the arguments Bundle, so a
        // fragment the system recreates reaches the else branch and closes at once.
        val dialog = when (data) {
            is DialogContent.Default -> createMessageDialog(builder, data)
            is DialogContent.WithHeaderImage -> createImageDialog(builder, data)
            is DialogContent.WithHeaderBackground -> createColorDialog(builder, data)
            is DialogContent.WithHeaderIcon -> createProgressDialog(builder, data)
            is DialogContent.WithHtmlUrl -> createUrlDialog(builder, data)
            is DialogContent.WithHtmlContent -> createHtmlDialog(builder, data)
            else -> builder.create().also { dismissAllowingStateLoss() }
        }

        // With no dataset the options are unknown and the flag falls back to true, so nothing is
        // locked. With cancellable = false all three close paths are blocked.
        configureCancelable(dialog, dataset?.options()?.cancellable ?: true)

        return dialog
    }

    private fun configureCancelable(dialog: Dialog, isCancellable: Boolean) {
        // A true flag changes nothing here, leaving whatever builder.setCancelable already set.
        if (!isCancellable) {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // Consumes the back key so it cannot close the dialog
            dialog.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    private fun ViewGroup.setupButtons(buttons: AlertDialogButtons) {
        // Chooses the layout by button count and style. For example, two buttons with
        // HorizontalLayout give dialog_buttons_horizontal_two, and an empty list uses a one-slot
        // layout for the default OK button.
        val layoutId = when (buttons.buttons.size) {
            0, 1 -> {
                if (buttons.style is AlertDialogButtons.ButtonLayout.HorizontalLayout) {
                    R.layout.dialog_buttons_horizontal_one
                } else {
                    R.layout.dialog_buttons_vertical_one
                }
            }

            2 -> {
                if (buttons.style is AlertDialogButtons.ButtonLayout.HorizontalLayout) {
                    R.layout.dialog_buttons_horizontal_two
                } else {
                    R.layout.dialog_buttons_vertical_two
                }
            }

            3 -> {
                if (buttons.style is AlertDialogButtons.ButtonLayout.HorizontalLayout) {
                    R.layout.dialog_buttons_horizontal_three
                } else {
                    R.layout.dialog_buttons_vertical_three
                }
            }

            else -> {
                // Four or more buttons reuse the three-slot layouts; only the first three get a
                // container below.
                if (buttons.style is AlertDialogButtons.ButtonLayout.HorizontalLayout) {
                    R.layout.dialog_buttons_horizontal_three
                } else {
                    R.layout.dialog_buttons_vertical_three
                }
            }
        }

        // Inflating with this as root attaches the layout and returns this container, so the
        // lookups below search the whole button area.
        val buttonsView = layoutInflater.inflate(layoutId, this)

        // A slot that a layout does not contain gives null here rather than failing.
        val firstButtonContainer = runCatching { buttonsView.findViewById<ViewGroup>(R.id.button_container_first) }.getOrNull()
        val secondButtonContainer = runCatching { buttonsView.findViewById<ViewGroup>(R.id.button_container_second) }.getOrNull()
        val thirdButtonContainer = runCatching { buttonsView.findViewById<ViewGroup>(R.id.button_container_third) }.getOrNull()

        val buttonsResult = mutableListOf<Button>()
        // With no buttons given, one accent OK button is added that closes the dialog.
        if (buttons.buttons.isEmpty()) {
            val closeButton = layoutInflater.inflate(
                R.layout.dialog_button_accent,
                firstButtonContainer,
            ).findViewById<Button>(
                R.id.button,
            )
            closeButton.text = stringManager.getString(SR.ok)
            // Dismissing does not trigger onCancel, so the cancel listener is invoked here by hand
            // to treat OK like a cancel.
            closeButton.setOnClickListener {
                dismissAllowingStateLoss()
                lifecycleScope.launch(NonCancellable) {
                    onCancelListener.invoke()
                }
            }
            buttonsResult += closeButton
        } else {
            // Index 0 to 2 map to the first to third slot; later buttons fall through the when and
            // are not created.
            buttons.buttons.forEachIndexed { index, button ->
                when (index) {
                    0 -> addButton(buttonsResult, button, firstButtonContainer)
                    1 -> addButton(buttonsResult, button, secondButtonContainer)
                    2 -> addButton(buttonsResult, button, thirdButtonContainer)
                }
            }
        }

        // Receives the container and every button created above, in slot order.
        SocketToolkit.solveTie(this, buttonsResult)
    }

    /**
     * Inflates the button layout for the given style into one slot, wires its click and appends it
     * to buttons.
     */
    private fun addButton(buttons: MutableList<Button>, button: AlertDialogButtons.AlertButton, parent: ViewGroup?) {
        val layoutId = when (button.style) {
            AlertDialogButtons.AlertButton.ButtonStyle.AccentStyle -> R.layout.dialog_button_accent
            AlertDialogButtons.AlertButton.ButtonStyle.NormalStyle -> R.layout.dialog_button_normal
            AlertDialogButtons.AlertButton.ButtonStyle.OutlinedStyle -> R.layout.dialog_button_outlined
        }

        // With a non-null parent, inflate attaches and returns the parent, so the id lookup
        // searches that slot, which holds only this button.
        val newButton = layoutInflater.inflate(
            layoutId,
            parent,
        ).findViewById<Button>(
            R.id.button,
        )
        newButton.text = button.text
        newButton.setOnClickListener {
            // Runs in lifecycleScope, so a handler still suspended when the fragment is destroyed
            // is cancelled.
            lifecycleScope.launch {
                button.onClick()
                // Dismissal waits until the suspend onClick returns, and is skipped when
                // dismissOnClick is false.
                if (button.dismissOnClick) {
                    dismissAllowingStateLoss()
                }
            }
        }
        buttons += newButton
    }

    private fun createMessageDialog(builder: AlertDialog.Builder, data: DialogContent.Default): Dialog {
        // Inflated without a parent because the builder hosts it through setView.
        val contentView = layoutInflater.inflate(R.layout.dialog_alert, null)

        val contentBox = contentView.findViewById<FrameLayout>(R.id.buttons_container)
        val titleView = contentView.findViewById<TextView>(R.id.title)
        val messageView = contentView.findViewById<TextView>(R.id.message)

        // Title
        titleView.bindTitle(data.title)

        // Message
        messageView.bindMessage(data.message)

        contentBox.setupButtons(data.buttons)
        applyOptions(builder, data.options)

        builder.setView(contentView)

        return builder.create()
    }

    private fun createColorDialog(builder: AlertDialog.Builder, data: DialogContent.WithHeaderBackground): Dialog {
        val contentView = layoutInflater.inflate(R.layout.dialog_alert_header_background, null)

        val contentBox = contentView.findViewById<FrameLayout>(R.id.buttons_container)
        val backgroundView = contentView.findViewById<ImageView>(R.id.header_background)
        val backgroundTextView = contentView.findViewById<TextView>(R.id.header_text)
        val titleView = contentView.findViewById<TextView>(R.id.title)
        val messageView = contentView.findViewById<TextView>(R.id.message)

        // Title
        titleView.bindTitle(data.title)

        // Message
        messageView.bindMessage(data.message)

        contentBox.setupButtons(data.buttons)
        applyOptions(builder, data.options)

        // A string parseColor accepts, such as "#FF0000", is used as is; one it rejects, such as
        // "abc", falls back to the palette's dialog_header_background colour.
        val backgroundColor = runCatching { Color.parseColor(data.headerBackgroundColor) }
            .getOrDefault(ContextCompat.getColor(requireContext(), ChatColors.dialog_header_background))
        // Derives the text colour from the background through AvatarBitmaps and parses it back; on
        // any failure the header text keeps its layout colour.
        val textColor = runCatching {
            val hex = AvatarBitmaps.colorToHex(backgroundColor)
            Color.parseColor(hex)
        }.getOrNull()

        backgroundView.setImageDrawable(ColorDrawable(backgroundColor))
        textColor?.let { backgroundTextView.setTextColor(it) }
        // A null header text clears the view; otherwise the HTML is rendered as styled text.
        backgroundTextView.text = data.headerBackgroundText?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        builder.setView(contentView)

        return builder.create()
    }

    private fun createProgressDialog(builder: AlertDialog.Builder, data: DialogContent.WithHeaderIcon): Dialog {
        val contentView = layoutInflater.inflate(R.layout.dialog_alert_header_icon, null)

        val contentBox = contentView.findViewById<FrameLayout>(R.id.buttons_container)
        val backgroundImageView = contentView.findViewById<ImageView>(R.id.header_icon)
        val progressView = contentView.findViewById<ProgressBar>(R.id.progress)
        val titleView = contentView.findViewById<TextView>(R.id.title)
        val messageView = contentView.findViewById<TextView>(R.id.message)

        // Title
        titleView.bindTitle(data.title)

        // Message
        messageView.bindMessage(data.message)

        contentBox.setupButtons(data.buttons)
        applyOptions(builder, data.options)

        // A blank URL starts no request, leaving the icon and progress views as the layout defines
        // them.
        if (data.headerIconUrl.isNotBlank()) {
            // On a failed load both the spinner and the icon are hidden; the URL passed to the
            // callback is not used.
            backgroundImageView.loadImage(imageLoader, data.headerIconUrl, progressView) { url ->
                progressView.setVisibility(View.GONE)
                backgroundImageView.setVisibility(View.GONE)
            }
        }

        builder.setView(contentView)

        return builder.create()
    }

    private inline fun ImageView.loadImage(
        imageLoader: ImageLoader,
        url: String?,
        progressView: ProgressBar,
        crossinline onError: (String?) -> Unit,
    ) {
        // Enqueued without waiting; the result arrives later through the target callbacks.
        imageLoader.enqueue(
            ImageRequest.Builder(context).apply {
                data(url)
                // Both cache keys are the URL string, so a second dialog with the same URL can
                // reuse the cached image.
                memoryCacheKey(url?.toString())
                diskCacheKey(url?.toString())
                lifecycle(findViewTreeLifecycleOwner())
                target(this@loadImage)
                // onStart shows the image and the spinner, onSuccess sets the drawable and hides
                // the spinner, onError hands the URL to the caller's callback.
                target(
                    onStart = {
                        visibility = View.VISIBLE
                        progressView.visibility = View.VISIBLE
                    },
                    onError = {
                        onError(url)
                    },
                    onSuccess = { result ->
                        setImageDrawable(result)
                        visibility = View.VISIBLE
                        progressView.visibility = View.GONE
                    },
                )
            }.build(),
        )
    }

    private fun createImageDialog(builder: AlertDialog.Builder, data: DialogContent.WithHeaderImage): Dialog {
        val contentView = layoutInflater.inflate(R.layout.dialog_alert_header_image, null)

        val contentBox = contentView.findViewById<FrameLayout>(R.id.buttons_container)
        val backgroundImageView = contentView.findViewById<ImageView>(R.id.header_image)
        val backgroundTextView = contentView.findViewById<TextView>(R.id.header_text)
        val progressView = contentView.findViewById<ProgressBar>(R.id.progress)
        val titleView = contentView.findViewById<TextView>(R.id.title)
        val messageView = contentView.findViewById<TextView>(R.id.message)

        // Title
        titleView.bindTitle(data.title)

        // Message
        messageView.bindMessage(data.message)

        contentBox.setupButtons(data.buttons)
        applyOptions(builder, data.options)

        // Same rule as the icon dialog: a blank URL skips the load, and a failed load hides the
        // image and spinner.
        if (data.headerImageUrl.isNotBlank()) {
            backgroundImageView.loadImage(imageLoader, data.headerImageUrl, progressView) { url ->
                progressView.setVisibility(View.GONE)
                backgroundImageView.setVisibility(View.GONE)
            }
        }

        // The header text is set whether or not the image loads; null clears it.
        backgroundTextView.text = data.headerImageText?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        builder.setView(contentView)

        return builder.create()
    }

    private fun createHtmlDialog(builder: AlertDialog.Builder, data: DialogContent.WithHtmlContent): Dialog {
        val contentView = layoutInflater.inflate(R.layout.dialog_alert_web, null)

        val contentBox = contentView.findViewById<FrameLayout>(R.id.buttons_container)
        val contentWebView = contentView.findViewById<WebView>(R.id.web_view)

        // With a null base URL the page has no origin to resolve relative links against.
        contentWebView?.loadDataWithBaseURL(null, data.htmlContent, "text/html", "utf-8", null)

        contentBox.setupButtons(data.buttons)
        applyOptions(builder, data.options)

        builder.setView(contentView)

        return builder.create()
    }

    private fun createUrlDialog(builder: AlertDialog.Builder, data: DialogContent.WithHtmlUrl): Dialog {
        val contentView = layoutInflater.inflate(R.layout.dialog_alert_web, null)

        val contentBox = contentView.findViewById<FrameLayout>(R.id.buttons_container)
        val contentWebView = contentView.findViewById<WebView>(R.id.web_view)
        val progressBar = contentView.findViewById<ProgressBar>(R.id.progress)
        // Shown before loading starts; only onPageFinished hides it.
        progressBar.setVisibility(View.VISIBLE)
        contentWebView?.webViewClient = object : WebViewClient() {
            // Returning true after loading the link in the same view keeps every navigation inside
            // the dialog.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let { view?.loadUrl(it) }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Wrapped so a late callback after the dialog's views are gone cannot throw.
                runCatching {
                    progressBar.setVisibility(View.GONE)
                }
            }
        }
        contentWebView?.loadUrl(data.htmlUrl)

        contentBox.setupButtons(data.buttons)
        applyOptions(builder, data.options)

        builder.setView(contentView)

        return builder.create()
    }

    /**
     * Applies the options to the builder and stores their onCancel in the shared field; called by
     * every create*Dialog method before the dialog is built.
     */
    private fun applyOptions(builder: AlertDialog.Builder, options: AlertDialogOptions) {
        builder.setCancelable(options.cancellable)
        onCancelListener = options.onCancel
    }

    private fun TextView.bindTitle(value: String) {
        // A blank title, including one of only spaces, hides the view and skips parsing.
        if (value.isBlank()) {
            setVisibility(View.GONE)
            return
        }

        text = HtmlCompat.fromHtml(value, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Bold is applied on top of the view's current typeface, keeping its family.
        setTypeface(typeface, Typeface.BOLD)

        // Set explicitly so the view is shown whatever visibility the layout gives it.
        setVisibility(View.VISIBLE)
    }

    private fun TextView.bindMessage(value: String) {
        if (value.isBlank()) {
            setVisibility(View.GONE)
            return
        }

        // Passes the message and the email_sent string to setTextWithLinks, which sets the text.
        setTextWithLinks(value, stringManager.getString(SR.email_sent))
        setVisibility(View.VISIBLE)
    }

    companion object {
        fun newInstance(datasetUI: DialogContent): AlertDialogFragment {
            return AlertDialogFragment()
                .apply {
                    // Stored as a field rather than in the arguments Bundle; callers must create
                    // the fragment through this method for it to show content.
                    this.dataset = datasetUI
                }
        }
    }
}
