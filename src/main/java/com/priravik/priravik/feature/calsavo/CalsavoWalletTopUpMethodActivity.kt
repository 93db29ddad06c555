/*
 * Opens the top-up flow for one payment method, identified by a code in the intent. newIntent
 * stores the method's rawCode, and onCreate reads it back under the same key. After setting up the
 * toolbar, onCreate asks the view model for the method on the main dispatcher and finishes the
 * activity if it is missing or has no types. Otherwise it logs the method name, inflates the
 * top-up navigation graph, picks the start screen by how many types there are, and passes a
 * dataset copy of the method as graph arguments. The ToolbarHost overrides let hosted fragments
 * set the title, fade the content and read the toolbar height.
 */
package com.priravik.priravik.feature.calsavo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.priravik.priravik.feature.calsavo.models.TopUpMethodDataset
import com.priravik.priravik.feature.calsavo.models.TopUpMethodTypeDataset
import res.StringRes
import dagger.hilt.android.AndroidEntryPoint
import app.binding.CalsavoWalletTopUpMethodBinding
import app.ui.setToolbarNavigationIcon
import javax.inject.Inject
import calsavo.CalsavoTopUpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import res.NavIds
import app.res.ResourceIds
import app.analytics.AnalyticsTracker
import ui.ToolbarHost

@AndroidEntryPoint
class CalsavoWalletTopUpMethodActivity : Hilt_CalsavoWalletTopUpMethodActivity(), ToolbarHost {

    companion object {

        fun newIntent(context: Context, method: CalsavoTopUpMethod): Intent {
            val destination = CalsavoWalletTopUpMethodActivity::class.java
            val intent = Intent(context, destination)
            intent.putExtra(
                "extraTopUpMethodCode",
                method.rawCode
            )
            return intent
        }
    }

    private lateinit var binding: CalsavoWalletTopUpMethodBinding
    private val viewModel: CalsavoWalletTopUpMethodViewModel by viewModels()
    @Inject lateinit var analytics: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CalsavoWalletTopUpMethodBinding.inflate(layoutInflater)
        val rootView = binding.root
        // If the content view can't be set, onCreate stops here, so no toolbar, lookup or
        // navigation is set up.
        if (!trySetContentView(rootView)) return
        setToolbar(binding.toolbar)
        getToolbar()?.setToolbarNavigationIcon(this)
        getToolbar()?.setNavigationContentDescription(StringRes.backDescription)
        getToolbar()?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Main.immediate doesn't re-dispatch when already on the main thread, so the work up to
        // the first suspension runs inside onCreate.
        launch(Dispatchers.Main.immediate) {
            val method = viewModel
                .getCalsavoTopUpMethod(intent?.getStringExtra("extraTopUpMethodCode"))
                ?.takeIf { it.types.isNotEmpty() }
            if (method == null) {
                finish()
                return@launch
            }
            analytics.trackCalsavoTopUpType(method.name)
            // If no NavHostFragment is found, no graph is set and the activity stays open with
            // empty content.
            val navHostFragment = supportFragmentManager.findFragmentById(ResourceIds.navHostFragment) as? NavHostFragment
            val navController = navHostFragment?.navController
            if (navController != null) {
                val graph = navController.navInflater.inflate(NavIds.topUpGraph)
                // For example, two types start on the type-selection screen and one type goes
                // straight to the instructions.
                graph.setStartDestination(when {
                    method.types.size > 1 -> ResourceIds.selectTopUpMethodTypeDestination
                    else -> ResourceIds.topUpMethodInstructionDestination
                })
                // Copies the method into dataset models that can go into a Bundle; each type's
                // instruction becomes a List.
                val dataset = TopUpMethodDataset(
                    method.rawCode,
                    method.name,
                    method.types.map { type ->
                        TopUpMethodTypeDataset(
                            type.accountId,
                            type.footerText,
                            type.headerText,
                            type.instruction.toList(),
                            type.name
                        )
                    }
                )
                // extraType is always the first type, even when the flow starts on the selection
                // screen.
                val arguments = bundleOf(
                    "extraMethod" to dataset,
                    "extraType" to dataset.types.first()
                )
                navController.setGraph(graph, arguments)
            }
        }
    }

    override fun setToolbarTitle(text: CharSequence?) {
        getToolbar()?.setTitle(text)
    }

    override fun setContentAlpha(alpha: Float) {
        binding.contentContainer.alpha = alpha
    }

    /**
     * Returns 0 when there is no toolbar or it hasn't been measured yet.
     */
    override fun getToolbarHeight() = getToolbar()?.measuredHeight ?: 0
}
