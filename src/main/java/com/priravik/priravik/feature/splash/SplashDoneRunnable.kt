package com.priravik.priravik.feature.splash

class SplashDoneRunnable(private val screen: SplashScreen) : Runnable {
    override fun run() {
        screen.isNavigationPending = false
        // A deferred action runs once, after isNavigationPending is cleared, and is then dropped.
        screen.deferredExitAction?.let { pending ->
            pending.invoke()
            screen.deferredExitAction = null
        }
    }
}
