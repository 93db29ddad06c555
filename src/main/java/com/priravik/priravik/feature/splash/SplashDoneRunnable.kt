package com.priravik.priravik.feature.splash

class SplashDoneRunnable(private val screen: SplashScreen) : Runnable {
    override fun run() {
        screen.animationRunning = false
        screen.animationEndTime = System.currentTimeMillis()
        // A deferred action runs once, after animationRunning is cleared, and is then dropped.
        screen.pendingAction?.let { pending ->
            pending.invoke()
            screen.pendingAction = null
        }
    }
}
