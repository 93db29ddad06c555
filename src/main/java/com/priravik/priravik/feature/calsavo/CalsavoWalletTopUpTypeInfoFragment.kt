/*
 * Shows the details of one top-up type, taken from navigation arguments. The type's name is set as
 * the toolbar title. Its header text, account id, numbered instructions and footer text each fill
 * a view, and each view is hidden when its value is empty. The account id can be copied to the
 * clipboard by tapping the image. The scroll position fades the toolbar through the ToolbarHost.
 */
package com.priravik.priravik.feature.calsavo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.CardListBinding
import com.priravik.priravik.ui.fragments.BaseSnackbarFragment
import com.priravik.tools.StringExtension
import res.StringRes
import ui.ToolbarHost
import app.ui.hide
import app.ui.setVisibilityState
import app.ui.show
import app.ui.showToast

internal class CalsavoWalletTopUpTypeInfoFragment : Hilt_CalsavoTopUpPage() {

    /**
     * Despite its name, this holds the navigation arguments, not a view model. extraType carries
     * every value the screen shows.
     */
    private val viewModel: CalsavoWalletTopUpTypeInfoFragmentArgs by navArgs()
    private lateinit var binding: CardListBinding
    /**
     * The listener is kept in a field so the same instance can be removed in onDestroyView.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { updateToolbarAlpha() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardListBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as? ToolbarHost)?.let { toolbarHost ->
            toolbarHost.setToolbarTitle(StringExtension.fromHtml(viewModel.extraType.name))
        }

        with(binding) {
            scrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

            footerText.apply {
                text = StringExtension.fromHtml(viewModel.extraType.headerText)
                // The header text goes into footerText and is hidden when null or blank. The
                // footer text below uses isNullOrEmpty instead, so a whitespace-only footer stays
                // visible.
                isVisible = text.isNullOrBlank().not()
            }

            // A null or empty account id hides the card, through the run branch.
            viewModel.extraType.accountId?.takeIf { it.isNotEmpty() }?.let { accountId ->
                cardView.show()
                titleText.text = accountId
                imageView.setOnClickListener {
                    (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let { clipboard ->
                        runCatching {
                            // Spaces are stripped before copying, so "1234 5678" is copied as
                            // "12345678". runCatching swallows any failure from the clipboard or
                            // the toast.
                            val clip = ClipData.newPlainText("text", accountId.replace(" ", ""))
                            clipboard.setPrimaryClip(clip)
                            requireContext().showToast(getString(StringRes.copied_to_clipboard), false)
                        }
                    }
                }
            } ?: run {
                cardView.hide()
            }

            recyclerView.apply {
                layoutManager = object : LinearLayoutManager(requireContext()) {}
                // An empty instruction hides the list and leaves its adapter unset.
                viewModel.extraType.instruction.takeIf { it.isNotEmpty() }?.let { instruction ->
                    show()
                    adapter = NumberedStringAdapter(instruction)
                } ?: run {
                    hide()
                }
            }

            subtitleText.apply {
                text = StringExtension.fromHtml(viewModel.extraType.footerText)
                setVisibilityState(text.isNullOrEmpty().not())
            }
        }
    }

    override fun onDestroyView() {
        // The view is already out of the window here, so the listener is taken off the window's
        // observer, which the decor view still reaches.
        requireActivity().window.decorView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        super.onDestroyView()
    }

    // Fades the toolbar in while the content scrolls under it
    private fun updateToolbarAlpha() {
        // A missing host gives a height of 0. For any scroll of 0 or more, the branch below is
        // then skipped, so percent stays 1 and there is no division by zero.
        val toolbarHeight = (activity as? ToolbarHost)?.getToolbarHeight() ?: 0
        val currentTranslation = binding.scrollView.scrollY

        var percent = 1f
        if (currentTranslation < toolbarHeight) {
            // For example, a toolbar height of 120 and a scrollY of 60 give 0.5. At a scrollY of
            // 120 or more, the value stays 1.
            percent = currentTranslation.toFloat() / toolbarHeight
        }
        (activity as? ToolbarHost)?.setContentAlpha(percent)
    }
}
