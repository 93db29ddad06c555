package com.priravik.priravik.feature.splash

import ui.setInvisible

class FadeOutRunnable(private val screen: SplashScreen) : Runnable {
    override fun run() {
        // Hides the faded-out avatar, then fades the top container in over 250 ms before
        // finishing.
        setInvisible(screen.binding.avatarImage)
        screen.binding.topContainer.animate().alpha(1f).setDuration(250)
            .withEndAction(SplashDoneRunnable(screen)).start()
    }
}
