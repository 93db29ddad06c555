/*
 * Runs the custom splash animation once, on the first layout change it sees, choosing by the
 * settings' animation type. The translate type fades the avatar out and hands off to
 * FadeOutRunnable; the fade type resizes the top container and slides the avatar up before
 * FadeInRunnable. Both set animationRunning; missing settings or any other type does nothing.
 */
package com.priravik.priravik.feature.splash

import android.view.View
import app.login4.CustomSplashSettings
import n1.b_2
import r0.h1_2
import r0.n0_2
import ui.dpToPxInt

class LayoutChangeListener(
    private val settings: Pair<Boolean, CustomSplashSettings?>,
    private val screen: SplashScreen
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed first so later layout passes do not restart the animation; measured sizes are
        // already valid here.
        view.removeOnLayoutChangeListener(this)
        when (settings.second?.animation) {
            CustomSplashSettings.AnimationType.translate -> {
                screen.animationRunning = true
                screen.binding.avatarImage.animate()
                    .alpha(0f)
                    .setDuration(250)
                    .withEndAction(FadeOutRunnable(screen))
                    .start()
            }
            CustomSplashSettings.AnimationType.fade -> {
                screen.animationRunning = true
                screen.binding.let { binding ->
                    val inset =
                        n0_2.F(binding.avatarImage)
                            ?.f(h1_2.p_2.d())?.b ?: 0
                    // The top container takes the space left by the avatar, the info panel and the inset
                    binding.topContainer.layoutParams.apply {
                        // Example: content 2000, avatar 600, panel 400, inset 50, and 32 dp as 96
                        // px give a height of 854.
                        height = binding.contentLayout.measuredHeight - binding.avatarImage.measuredHeight - binding.infoPanel.measuredHeight - inset - dpToPxInt(screen, 32)
                    }
                    binding.topContainer.requestLayout()
                    // Move the avatar up, never down
                    var animDistance =
                        -1 * (binding.avatarImage.top - dpToPxInt(screen, 16) - inset).toFloat()
                    if (animDistance >= 0f) {
                        animDistance = 0f
                    }

                    binding.avatarImage.animate().translationY(animDistance)
                        .setStartDelay(200)
                        .setDuration(450).setInterpolator(b_2())
                        .withEndAction(FadeInRunnable(screen))
                        .start()
                }
            }
            else -> Unit
        }
    }
}
