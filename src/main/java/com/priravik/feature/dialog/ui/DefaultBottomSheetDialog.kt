/*
 * Shows a bottom sheet built from a DefaultDialog dataset: an optional image loaded with Coil, an
 * HTML title, a subtitle with a link, and one button. newInstance stores the dataset before the
 * fragment is shown. onViewCreated then expands the sheet, runs the dataset's onShow, keeps its
 * cancel and dismiss callbacks and binds the content. Those callbacks and the click action run on
 * NonCancellable coroutines, so they still finish after the fragment's lifecycle ends. If there is
 * nothing to show, the sheet dismisses itself.
 */
package com.priravik.feature.dialog.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.setTextWithLinks
import dagger.hilt.android.AndroidEntryPoint
import app.logging3.logSevereError
import com.google.android.play.core.splitcompat.SplitCompat
import javax.inject.Inject
import coil.ImageLoader
import mn.DefaultBottomSheetBinding
import dialog.Dialog2.DefaultDialog
import androidx.core.text.HtmlCompat
import od.StringRes
import pd.AppStyles
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import app.strings.StringManager
import coil.request.ImageRequest
import coil.target.Target

@AndroidEntryPoint
class DefaultBottomSheetDialog : HiltDefaultBottomSheetDialog() {

    @Inject lateinit var stringManager: StringManager
    @Inject lateinit var imageLoader: ImageLoader

    companion object {
        fun newInstance(dataset: DefaultDialog): BottomSheetDialogFragment {
            return DefaultBottomSheetDialog()
                .apply {
                    setDataset(dataset)
                }
        }
    }

    private lateinit var binding: DefaultBottomSheetBinding

    private var dataset: DefaultDialog? = null
    /**
     * Both callbacks default to no-ops, so a cancel or dismiss before onViewCreated, or with no
     * dataset, runs nothing.
     */
    private var cancelAction: suspend () -> Unit = {}
    private var dismissAction: suspend () -> Unit = {}

    fun setDataset(value: DefaultDialog) {
        dataset = value
    }

    private fun setupBottomSheet() {
        try {
            // The parent is the sheet container the dialog wraps around the layout.
            // BottomSheetBehavior.from throws if that view has no BottomSheetBehavior, and the
            // catch below logs the error and closes the dialog.
            val parent = binding.root.parent as View
            val behavior = BottomSheetBehavior.from(parent)
            // Skipping the collapsed state means a downward drag goes straight to hidden, and that
            // state is turned into a dismissal below.
            behavior.skipCollapsed = true
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismissAllowingStateLoss()
                    }
                }
            })
        } catch (e: Throwable) {
            logSevereError(e)
            dismissAllowingStateLoss()
        }
    }

    private fun bindContent(
        imageUrl: String?,
        title: String?,
        subtitle: String?,
        buttonText: String?,
        onButtonClick: suspend () -> Unit
    ) {
        // A dataset with only button text counts as empty here, so the sheet closes at once. The
        // null-dataset fallback, which passes blank strings, ends up here too.
        if (imageUrl.isNullOrBlank() && title.isNullOrBlank() && subtitle.isNullOrBlank()) {
            dismissAllowingStateLoss()
            return
        }

        if (imageUrl.isNullOrBlank().not()) {
            with(binding) {
                flImageContainer.visibility = View.VISIBLE
                val ivImage = this.ivImage
                imageLoader.enqueue(
                    ImageRequest.Builder(ivImage.context)
                        .data(imageUrl)
                        .memoryCacheKey(imageUrl?.toString())
                        .diskCacheKey(imageUrl?.toString())
                        .lifecycle(ivImage.findViewTreeLifecycleOwner())
                        .target(ivImage)
                        .target(
                            object : Target {
                                val progress = pbImageProgress

                                override fun onStart(placeholder: Drawable?) {
                                    binding.ivImage.visibility = View.VISIBLE
                                    binding.pbImageProgress.visibility = View.VISIBLE
                                }

                                // On failure, both the image and the spinner are hidden while the
                                // container stays visible.
                                override fun onError(error: Drawable?) {
                                    progress.visibility = View.GONE
                                    ivImage.visibility = View.GONE
                                }

                                // This target sets the drawable itself, because a custom Target
                                // does not update the ImageView on its own.
                                override fun onSuccess(result: Drawable) {
                                    ivImage.setImageDrawable(result)
                                    ivImage.visibility = View.VISIBLE
                                    progress.visibility = View.GONE
                                }
                            }
                        )
                        .build()
                )
            }
        } else {
            binding.flImageContainer.visibility = View.GONE
        }
        // Flag 0 is HtmlCompat's legacy mode. A null title leaves the view with no text.
        binding.tvTitle.text = title?.let { HtmlCompat.fromHtml(it, 0) }
        binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)

        // A null subtitle is passed as an empty string, so setTextWithLinks always gets a value.
        binding.tvSubtitle.setTextWithLinks(subtitle.orEmpty(), stringManager.getString(StringRes.subtitle_link))
        // A null or blank label keeps the text the layout already had.
        binding.button.text = buttonText.takeUnless { it.isNullOrBlank() } ?: binding.button.text

        binding.button.setOnClickListener {
            // Dismissing first triggers onDismiss and its dismissAction. The click action then
            // runs on NonCancellable, so it is not cancelled when lifecycleScope is.
            dismissAllowingStateLoss()
            lifecycleScope.launch(NonCancellable) { onButtonClick() }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Installing SplitCompat on this context lets it reach resources from a split module.
        SplitCompat.install(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppStyles.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of the superclass call is ignored, and the inflated binding root is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DefaultBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBottomSheet()

        dataset?.let { dataset ->
            lifecycleScope.launch { runCatching { dataset.onShow() } }
            cancelAction = dataset.onCancel
            dismissAction = dataset.onDismiss

            bindContent(
                dataset.imageUrl,
                dataset.title,
                dataset.message,
                dataset.button,
                dataset.onClick
            )
        } ?: bindContent("", "", "", "") {}
    }

    /**
     * A user cancel, such as back press or a touch outside, reaches here before onDismiss, so both
     * cancelAction and dismissAction run.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        lifecycleScope.launch(NonCancellable) { cancelAction() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs for every dismissal, including the button path and the hidden-state callback.
        lifecycleScope.launch(NonCancellable) { dismissAction() }
    }
}
