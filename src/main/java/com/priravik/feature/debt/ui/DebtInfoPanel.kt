/*
 * Shows debt information in a bottom sheet dialog. It observes DebtInfoViewModel and may first
 * load an image with Coil. It then fills the title, details and description, adds a button for
 * each named DebtInfoButton and expands the sheet. Errors, detail taps and button taps all dismiss
 * the dialog. Errors and buttons with a follow-up message pass that text back under request key
 * DebtInfoPanelRequestKey and bundle key text. Links go through rewriteDeepLink with the package
 * name as scheme, and launch failures are logged rather than thrown.
 */
package com.priravik.feature.debt.ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.ui.dpToPxInt
import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.priravik.tools.StringExtension
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import app.debt.DebtDialogListener
import hn.DebtInfoBinding
import buildconfig.BuildConfiguration
import id.AttrIds
import javax.inject.Inject
import jd.ChatColors
import app.debt2.DebtInfo
import app.debt2.DebtInfoButton
import od.StringRes
import pd.AppStyles
import app.text.rewriteDeepLink

internal class DebtInfoPanel : Hilt_DebtInfoPanel() {

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var debtInfoAnalytics: DebtDialogListener
    @Inject
    lateinit var buildConfiguration: BuildConfiguration

    private val viewModel by viewModels<DebtInfoViewModel>()
    private lateinit var binding: DebtInfoBinding

    /**
     * Null until onViewCreated. It is kept so the callback can be removed in onDestroyView and the
     * sheet expanded once content is bound.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppStyles.debtInfoTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DebtInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * When the sheet is swiped to hidden, the dialog dismisses itself. Allowing state loss means
     * dismissal does not throw if it happens after state has been saved.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This expects the binding root's parent to carry a BottomSheetBehavior, because
        // BottomSheetBehavior.from throws IllegalArgumentException when it does not.
        val bottomSheet = binding.root.parent as View
        val behaviour = BottomSheetBehavior.from(bottomSheet)
        behaviour.addBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior = behaviour

        viewModel.debtInfo.observe(viewLifecycleOwner, ::onDebtInfoLoaded)
        // The observed value becomes the exception message, so showError falls back to the default
        // error string only when that value is null.
        viewModel.error.observe(viewLifecycleOwner) { message ->
            showError(Exception(message))
        }
    }

    /**
     * The dialog dismisses first, then the message is posted as a fragment result under key text.
     * A null exception or null message uses StringRes.defaultError.
     */
    fun showError(e: Exception?) {
        val message: String = e?.message ?: getString(StringRes.defaultError)
        dismissAllowingStateLoss()

        val bundle = Bundle().apply {
            putString("text", message)
        }
        setFragmentResult("DebtInfoPanelRequestKey", bundle)
    }

    private fun onDebtInfoLoaded(info: DebtInfo) {
        // A blank URL binds at once with no image. Otherwise binding waits for the Coil listener,
        // and the progress view stays visible until then.
        if (info.imageUrl.isBlank()) {
            bindDebtInfo(image = null, info = info)
            return
        }

        val imageView: AppCompatImageView = binding.mascot
        // Memory caching is off, but the URL is still the disk cache key, so later opens can reuse
        // the disk copy. Error and success both bind the content, while a cancelled request binds
        // nothing.
        imageLoader.enqueue(ImageRequest.Builder(imageView.context)
            .data(info.imageUrl)
            .memoryCacheKey(info.imageUrl)
            .diskCacheKey(info.imageUrl)
            .lifecycle(imageView.findViewTreeLifecycleOwner())
            .target(imageView)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) = Unit
                override fun onCancel(request: ImageRequest) = Unit
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    bindDebtInfo(image = null, info = info)
                }
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    bindDebtInfo(image = result.drawable, info = info)
                }
            })
            .build()
        )
    }

    /**
     * Each text view is hidden when its source string is blank. Details are rendered from HTML and
     * get a click listener only when subTitleLink is set. The background is always shown.
     */
    private fun bindDebtInfo(image: Drawable?, info: DebtInfo) {
        binding.progress.isVisible = false

        binding.mascot.isVisible = image != null
        binding.mascot.setImageDrawable(image)

        binding.title.text = info.title
        binding.title.isVisible = info.title.isNotBlank()
        binding.details.text = StringExtension.fromHtml(info.subTitle)
        binding.details.isVisible = info.subTitle.isNotBlank()
        if (info.subTitleLink.isNotBlank()) {
            binding.details.setOnClickListener { onDetailsClicked(info) }
        }
        binding.description.text = info.description
        binding.description.isVisible = info.description.isNotBlank()
        binding.descriptionBackground.isVisible = true

        // addButton drops buttons whose name is blank, so the container may end up empty.
        info.buttons.forEach(::addButton)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

        // analytics logging
        debtInfoAnalytics.onHasDebtChanged(binding.details.isVisible)
    }

    /**
     * The dialog is dismissed before the link is launched. Any exception from rewriteDeepLink,
     * Uri.parse or startActivity, such as ActivityNotFoundException, is logged instead of
     * propagating.
     */
    private fun onDetailsClicked(info: DebtInfo) {
        dismissAllowingStateLoss()

        val context = requireContext()
        val uri = info.subTitleLink
        val appScheme = buildConfiguration.packageName
        runCatching {
            context.logInfoTagged("Deeplink", "String: ${rewriteDeepLink(uri, appScheme)}")

            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(rewriteDeepLink(uri, appScheme))))
        }.fold(onFailure = { context.logSevereError(it) }, onSuccess = { })
    }

    /**
     * isPositive picks the style attribute passed as the default style: true gives
     * positiveButtonStyle, false gives negativeButtonStyle. Each button fills the width, with a 16
     * dp top margin and a 56 dp minimum height.
     */
    private fun addButton(btn: DebtInfoButton) {
        if (btn.name.isBlank()) return

        val style = if (btn.isPositive) AttrIds.positiveButtonStyle else AttrIds.negativeButtonStyle

        val ctx = requireContext()
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
            .also {
                it.topMargin = ctx.dpToPxInt(16)
            }
        val button = MaterialButton(ctx, null, style)
            .also {
                it.layoutParams = lp
                it.minHeight = ctx.dpToPxInt(56)
                it.strokeColor = ColorStateList.valueOf(ContextCompat.getColor(ctx, ChatColors.buttonStroke))
                it.text = btn.name
                it.setOnClickListener { view ->
                    onButtonClicked(btn, ctx, view)
                }
            }

        binding.buttonsContainer.addView(button)
    }

    /**
     * The button code is reported first, then the dialog is dismissed. Next the link is opened if
     * present, and last messageAfterButton is posted if present. A button may do both, one or
     * neither of the last two.
     */
    private fun onButtonClicked(
        btn: DebtInfoButton, ctx: Context, view: View
    ) {
        debtInfoAnalytics.onButtonClick(btn.code)

        dismissAllowingStateLoss()
        if (btn.link.isNotBlank()) {
            val link = btn.link
            val scheme = buildConfiguration.packageName
            // Failure handling matches onDetailsClicked: a launch error is passed to
            // logSevereError and never rethrown.
            runCatching {
                ctx.logInfoTagged("Deeplink", "String: ${rewriteDeepLink(link, scheme)}")
                ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(rewriteDeepLink(link, scheme))))
            }.exceptionOrNull()?.let(ctx::logSevereError)
        }
        if (btn.messageAfterButton.isNotBlank()) {
            setFragmentResult("DebtInfoPanelRequestKey", bundleOf("text" to btn.messageAfterButton))
        }
    }

    companion object
}
