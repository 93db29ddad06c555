package com.priravik.priravik.feature.splash

import app.ui.setInvisible

class FadeOutRunnable(private val screen: SplashScreen) : Runnable {
    override fun run() {
        // Hides the faded-out default logo, then fades the custom logo in over 250 ms before
        // finishing.
        screen.binding.logo.setInvisible()
        screen.binding.flCustomLogoContainer.animate().alpha(1f).setDuration(250)
            .withEndAction(SplashDoneRunnable(screen)).start()
    }
}
