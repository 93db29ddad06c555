package com.priravik.priravik.feature.splash

class FadeInRunnable(private val screen: SplashScreen) : Runnable {
    override fun run() {
        // Second stage of the fade path: the top container fades in over 350 ms, then the splash
        // finishes.
        screen.binding.topContainer.animate().alpha(1f).setDuration(350)
            .withEndAction(SplashDoneFadeRunnable(screen)).start()
    }
}
