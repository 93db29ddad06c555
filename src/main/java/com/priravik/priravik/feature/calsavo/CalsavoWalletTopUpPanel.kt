/*
 * Shows the wallet's top-up methods in a list with a progress indicator, using values observed
 * from the view model. The view model's isLoading drives the progress view, and its types drive
 * either the method list or the empty view. The list is animated in only the first time an adapter
 * is set; later updates swap the adapter without animation. Picking a method dismisses the panel
 * and opens the method's activity. newInstance stores the wallet id, which may be null, under
 * "extraWalletId" in the arguments.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import app.ui.graphics.AnimationHelper
import res.StringRes
import app.ui.hide
import app.ui.setInvisible
import app.ui.setVisibilityState
import app.ui.show
import calsavo.CalsavoTopUpMethod

internal class CalsavoWalletTopUpPanel : Hilt_CalsavoWalletTopUpPanel() {

    private val viewModel: CalsavoWalletTopUpViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView.setText(StringRes.top_up_wallet)
        // distinctUntilChanged stops repeated equal values from re-running the callbacks. Without
        // it, the list could be rebuilt for an unchanged method list.
        viewModel.isLoading.distinctUntilChanged().observe(this, ::setProgressVisible)
        viewModel.types.distinctUntilChanged().observe(this, ::showPaymentMethods)
        viewModel.init()
    }

    private fun setProgressVisible(progressVisible: Boolean) {
        // The hidden state is passed as View.INVISIBLE, not GONE.
        progressView.setVisibilityState(progressVisible, invisibleState = View.INVISIBLE)
    }

    private fun showPaymentMethods(methods: List<CalsavoTopUpMethod>) {
        if (methods.isNotEmpty()) {
            titleView.show()
            emptyView.hide()
            val recyclerView = recyclerView
            // The list is animated in only when it gets its first adapter
            val firstTime = recyclerView.adapter == null
            recyclerView.adapter = CalsavoTopUpTypeInfoAdapter(
                methods,
                object : CalsavoTopUpTypeInfoAdapter.OnItemSelectedListener {
                    override fun onItemSelected(item: CalsavoTopUpMethod) {
                        // dismissAllowingStateLoss does not throw if the state was already saved,
                        // so the activity still starts.
                        dismissAllowingStateLoss()
                        startActivity(CalsavoWalletTopUpMethodActivity.newIntent(requireContext(), item))
                    }
                })
            if (firstTime) {
                // Several items grow in height from 0. A single item only fades in.
                if (methods.size > 1) {
                    // A spec of 0 means UNSPECIFIED, so measuredHeight becomes the list's full
                    // content height, which is the animation's end value.
                    recyclerView.measure(0, 0)
                    val animator = AnimationHelper.animateHeight(
                        recyclerView,
                        0,
                        recyclerView.measuredHeight,
                        recyclerView.resources.getInteger(android.R.integer.config_longAnimTime).toLong(),
                        {
                            recyclerView.show()
                        }
                    )
                    animator.start()
                } else {
                    // Any running fade is cancelled before the new one starts, and alpha is reset
                    // to 0. The fade then runs from 0 to 1 over 300 ms.
                    recyclerView.alpha = 0f
                    recyclerView.animate().cancel()
                    recyclerView.animate()
                        .alpha(1f)
                        .setDuration(300L)
                        .withStartAction {
                            recyclerView.show()
                        }.start()
                }
            } else {
                recyclerView.show()
            }
        } else {
            // setInvisible keeps the title's space in the layout while the empty view is shown.
            titleView.setInvisible()
            emptyView.show()
        }
    }

    companion object {
        fun newInstance(walletId: String?): CalsavoWalletTopUpPanel {
            val f = CalsavoWalletTopUpPanel()
            val args = Bundle()
            args.putString("extraWalletId", walletId)
            f.arguments = args
            return f
        }
    }
}
