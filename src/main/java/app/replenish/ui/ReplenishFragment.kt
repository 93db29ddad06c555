/*
 * Shows the replenish screen: the view model loads a response that sets the input hint, currency
 * suffix and HTML description, and the button submits the entered value. View model events then
 * open a web view screen, open a URL, or show a snackbar. Loading changes are passed to the host
 * through Callbacks. Observers are attached before load() is called.
 */
package app.replenish.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import app.analytics.ReplenishAnalytics
import app.binding.ReplenishBinding
import model.ReplenishResponse
import app.resources.StringRes
import app.ui.hide
import app.ui.show
import app.webview2.WebViewDataset
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.feature.widget.TextAccentButton
import com.priravik.tools.StringExtension

class ReplenishFragment : BaseReplenishFragment() {

    /**
     * Assigned in onCreateView; contentView and every view access are only valid after that.
     */
    private lateinit var binding: ReplenishBinding
    private val viewModel: ReplenishViewModel by viewModels()

    /**
     * Must be assigned before the button is tapped, or the click handler throws.
     */
    lateinit var replenishAccountAnalytics: ReplenishAnalytics
    /**
     * Null until onAttach, so openWebView does nothing before attach.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var callbacks: Callbacks? = null

    override val contentView: View get() = binding.container

    interface Callbacks {
        fun onConfirm(data: String?)
        fun onDismiss()
    }

    companion object Factory {
        /**
         * Callbacks are kept only in a field, not in the fragment arguments, so an instance built
         * without this method has none and callback calls do nothing.
         */
        fun create(callbacks: Callbacks?) = ReplenishFragment().also {
            it.setCallbacks(callbacks)
        }
    }

    fun setCallbacks(callbacks: Callbacks?) {
        this.callbacks = callbacks
    }

    override fun onAttach(context: Context) {
        // Registers in onAttach, before the fragment is started, as the Activity Result API
        // requires; onDetach unregisters it.
        super.onAttach(context)
        // the result of the web view screen is not used
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ReplenishBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        resultLauncher?.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.accentButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            // Any section index gives the same result: it submits the card's value and then
            // reports a screen close to analytics.
            override fun onSectionClick(index: Int) {
                viewModel.submit(binding.sectionCard.getValue(true))
                replenishAccountAnalytics.onScreenClose()
            }
        })

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        viewModel.response.observe(viewLifecycleOwner) {
            renderResponse(it)
        }
        viewModel.dataset.observe(viewLifecycleOwner) {
            openWebView(it)
        }
        viewModel.urlEvent.observe(viewLifecycleOwner) {
            openUrl(it)
        }
        viewModel.snackEvent.observe(viewLifecycleOwner) {
            showSnackbar {
                setMessage(it)
                setDuration(Snackbar.LENGTH_LONG)
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            // true calls onConfirm with null, and false calls onDismiss, so each loading change
            // reaches the host.
            if (it) {
                callbacks?.onConfirm(null)
            } else {
                callbacks?.onDismiss()
            }
        }

        viewModel.load()
    }

    private fun renderResponse(response: ReplenishResponse?) {
        // A null response leaves the current views unchanged.
        if (response == null) {
            return
        }
        // A hint that is empty or only whitespace hides the input container, but the description
        // is always updated.
        if (response.hint.isNotBlank()) {
            binding.container.show()
            binding.inputLayout.hint = response.hint
            binding.inputLayout.suffixText = response.currency
        } else {
            binding.container.hide()
        }
        binding.description.text = StringExtension.fromHtml(response.text)
    }

    private fun openWebView(dataset: WebViewDataset) {
        // The launched screen's result is ignored by the empty handler set in onAttach.
        resultLauncher?.launch(WebViewActivity.createIntent(requireContext(), dataset))
    }

    private fun openUrl(url: String) {
        // runCatching catches a failing start, such as no app for the URI, and shows an error
        // snackbar with the default duration.
        runCatching {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.onFailure {
            showSnackbar {
                setMessage(getString(StringRes.open_url_error))
            }
        }
    }
}
