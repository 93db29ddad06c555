/*
 * Shows a network diagnostics run as it happens and lets the user share the zip archive it
 * produces. The activity observes two LiveData values from NetworkDiagnosticsViewModel. Progress
 * drives the bar and the step counter. archiveUri ends the run: a uri shows the completed state
 * and a send button, and null reports failure and closes the screen. Leaving through the back key
 * or the toolbar clears the view model's diagnostics before the activity finishes.
 */
package com.priravik.feature.network.diagnostics

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import colors.ChatColors
import com.priravik.feature.widget.TextAccentButton
import databinding.NetworkDiagnosticsBinding
import icons.IconResources
import javax.inject.Inject
import resources.StringRes
import app.strings.StringManager
import app.ui.setActionBarNavigationIcon
import app.ui.showToast

class NetworkDiagnosticsActivity: NetworkDiagnosticsActivityBase() {
    private val viewModel by viewModels<NetworkDiagnosticsViewModel>()
    lateinit var binding: NetworkDiagnosticsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NetworkDiagnosticsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbarLayout.toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setActionBarNavigationIcon(this, IconResources.navigationIcon, ChatColors.navigationIconTint)
            actionBar.setTitle(StringRes.networkDiagnostics)
        }

        binding.statusView.show(this, stringManager.getString(StringRes.diagnosticsInProgress), true)

        // A negative step means the total is not known, so the bar turns indeterminate and the
        // counter text is hidden. For example, (3, 10) shows "3 / 10" with the bar at 3 of a
        // maximum of 10.
        viewModel.progress.observe(this) { (step, total) ->
            val indeterminate = step < 0
            binding.progress.isIndeterminate = indeterminate
            binding.progtessText.isVisible = !indeterminate
            if (!indeterminate) {
                binding.progtessText.text = "$step / $total"
                binding.progress.max = total
                binding.progress.progress = step
            }
        }

        viewModel.archiveUri.observe(this) { uri ->
            if (uri == null) {
                showToast(StringRes.diagnosticsFailed, false)
                viewModel.clearDiagnostics()
                finish()
                return@observe
            }

            // The bar and the counter are hidden, and the send button shown, only inside the
            // callback passed to showResult, which also gets 0L as its second argument.
            binding.statusView.showResult(SpannableString(stringManager.getString(StringRes.diagnosticsCompleted)), 0L) {
                binding.progress.isVisible = false
                binding.progtessText.isVisible = false
                binding.btnSend.isVisible = true
            }
            // Every section index opens the same share chooser, which carries the archive uri as
            // an application/zip stream.
            binding.btnSend.setCallbacks(object: TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(index: Int) {
                    startActivity(
                        Intent(Intent.ACTION_SEND)
                            .setType("application/zip")
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .let { Intent.createChooser(it, null) }
                    );
                }
            })
        }

        onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.clearDiagnostics()
                this@NetworkDiagnosticsActivity.finish()
            }
        })
    }

    /** The diagnostics do not depend on the rider: a login changes nothing here. */
    override fun onAuth() {}

    /**
     * Every menu item, the up arrow included, goes through the back dispatcher. It then clears
     * diagnostics and finishes the same way the back key does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
