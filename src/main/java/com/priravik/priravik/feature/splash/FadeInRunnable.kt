package com.priravik.priravik.feature.splash

class FadeInRunnable(private val screen: SplashScreen) : Runnable {
    override fun run() {
        // Second stage of the move path: the custom logo fades in over 350 ms, then the splash
        // finishes.
        screen.binding.flCustomLogoContainer.animate().alpha(1f).setDuration(350)
            .withEndAction(SplashDoneFadeRunnable(screen)).start()
    }
}
