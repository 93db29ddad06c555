/*
 * Shows a bottom-sheet dialog where the user edits a delivery comment and picks options, then
 * reports the choice through a callback. The create arguments reach the injected factory, which
 * builds an OrderCommentViewModel. Text edits, option picks and button presses go to that view
 * model, and the panel redraws from its LiveData streams. A selectedOptions emission hides the
 * sheet, reports the result and clears the callback, so the empty report in onDestroy fires only
 * when no result was delivered.
 */
package com.priravik.priravik.feature.delivery

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.options.OptionsListView
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderRequest
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.analytics.SearchInputListener
import databinding.DeliveryOptionsPanelBinding
import app.order.OrderCommentViewModel
import app.order.OrderCommentViewModelFactory
import app.ui.resolveThemeAttr
import app.ui.showKeyboard
import attrs.AttrIds
import colors.ChatColors
import styles.AppStyles

@AndroidEntryPoint
class DeliveryOptionsPanel : Hilt_DeliveryOptionsPanel() {

    interface DeliveryOptionsCallback {
        fun deliveryOptionsFinished(comment: String? = null, options: List<Option>? = null)
    }

    companion object {
        /**
         * The callback is set as a field on the new instance. The comment, hint and options travel
         * in the arguments bundle.
         */
        fun create(
            comment: String?,
            commentHint: String?,
            options: List<Option>?,
            callback: DeliveryOptionsCallback
        ): DeliveryOptionsPanel {
            return DeliveryOptionsPanel().apply {
                this.callback = callback

                // A blank comment or hint, and null or empty options, leave their key out of the
                // bundle rather than storing an empty value.
                arguments = Bundle().also { args ->
                    if (!comment.isNullOrBlank()) {
                        args.putString("EXTRA_COMMENT", comment)
                    }
                    if (!commentHint.isNullOrBlank()) {
                        args.putString("EXTRA_COMMENT_HINT", commentHint)
                    }
                    if (!options.isNullOrEmpty()) {
                        // The list is copied into an ArrayList because putParcelableArrayList
                        // accepts only that type. Option must therefore be Parcelable.
                        args.putParcelableArrayList("EXTRA_OPTIONS", ArrayList(options))
                    }
                }
            }
        }
    }

    @Inject lateinit var viewModelFactory: OrderCommentViewModelFactory
    @Inject lateinit var analytics: SearchInputListener

    private var callback: DeliveryOptionsCallback? = null
    private lateinit var binding: DeliveryOptionsPanelBinding
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Reaching STATE_HIDDEN dismisses the dialog, whether the user swiped it away or
     * finishWithResult hid it. Allowing state loss lets the dismiss run even after the fragment's
     * state is saved.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The view model is created lazily on first access. The factory ignores modelClass and casts
     * whatever viewModelFactory builds from the arguments. requireArguments throws if no arguments
     * are set, but create always sets them.
     */
    private val viewModel: OrderCommentViewModel by viewModels { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelFactory.create(requireArguments()) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, AppStyles.bottomSheetDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DeliveryOptionsPanelBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the callback stops the behavior from calling dismiss on this destroyed
        // fragment.
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        // This fires on destroy with both values null only when finishWithResult has not already
        // reported a result, since that clears the callback.
        callback?.deliveryOptionsFinished()
    }

    override fun onResume() {
        super.onResume()
        binding.etComment.requestFocus()
    }

    override fun onStart() {
        super.onStart()
        analytics.onFocusCleared()
    }

    override fun onStop() {
        super.onStop()
        analytics.onClear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside a bottom-sheet dialog, the parent of the inflated root carries the
        // BottomSheetBehavior. BottomSheetBehavior.from throws if that parent has no such
        // behavior.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.root.parent as View).apply {
            addBottomSheetCallback(bottomSheetCallback)
        }
        // Expansion waits 200 ms after the view is created.
        binding.root.postDelayed({ expandSheet() }, 200)

        binding.etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is treated as an empty string. The accent tint is applied only
                // for non-blank text, so clearing the field keeps whatever tint was last set.
                val text = s?.toString() ?: ""
                analytics.onTextChanged(text)
                viewModel.setComment(text)
                if (text.isNotBlank()) {
                    val accent = requireContext().resolveThemeAttr(AttrIds.accentColor)
                    ViewCompat.setBackgroundTintList(binding.etComment, ColorStateList.valueOf(accent))
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.optionsList.setOptionChangedListener(object : OptionsListView.OptionChangedListener {
            override fun onOptionChanged(option: Option) { viewModel.selectOption(option) }
        })

        binding.button.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            // Analytics records whether the comment was blank at submit time. Any result arrives
            // later through the selectedOptions observer.
            override fun onSectionClick(id: Int) { analytics.onEmptyStateChanged(binding.etComment.text.isNullOrBlank()); viewModel.submit() }
        })

        // applyComment calls setText, which fires the watcher above. The restored text is
        // therefore also sent back through setComment and to analytics.
        viewModel.commentAndHint.observe(this, ::applyComment)
        viewModel.optionsAndOrder.observe(this, ::applyOptions)
        viewModel.emptyComment.observe(this, ::highlightComment)
        viewModel.order.observe(this, ::applySelectedOption)
        viewModel.selectedOptions.observe(this, ::finishWithResult)
    }

    private fun expandSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }


    private fun applyComment(commentAndHint: Pair<String, String>) {
        binding.etComment.setText(commentAndHint.first)
        binding.commentLayout.hint = commentAndHint.second
    }

    private fun applyOptions(optionsAndOrder: Pair<List<Option>, OrderRequest?>) {
        // The options list gets the options and order with an empty second list and false.
        binding.optionsList.setOptions(optionsAndOrder.first, emptyList(), optionsAndOrder.second, false)
    }

    /**
     * Runs on each emptyComment event, which carries only Unit. It tints the field with the
     * highlight color, focuses it and opens the keyboard.
     */
    private fun highlightComment(nothing: Unit) {
        ViewCompat.setBackgroundTintList(binding.etComment, ColorStateList.valueOf(
            ContextCompat.getColor(
                requireContext(),
                ChatColors.highlightColor
            )
        ))
        binding.etComment.requestFocus()
        showKeyboard(binding.etComment)
    }

    private fun applySelectedOption(order: OrderRequest?) {
        // The order must be non-null here; a null emission throws at the !! operator.
        binding.optionsList.refresh(order!!, true, false);
    }

    /**
     * Hiding the sheet leads to dismissal through bottomSheetCallback. The options are copied with
     * toList before reporting, and the callback is cleared so that onDestroy does not send a
     * second, empty report.
     */
    private fun finishWithResult(selectedCommentAndOptions: Pair<String?, List<Option>?>) {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        callback?.deliveryOptionsFinished(
            selectedCommentAndOptions.first,
            selectedCommentAndOptions.second?.toList()
        )
        callback = null
    }
}
