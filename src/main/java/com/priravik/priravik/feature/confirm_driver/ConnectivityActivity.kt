package com.priravik.priravik.feature.confirm_driver

import android.content.Context
import androidx.lifecycle.Lifecycle
import buildconfig.BuildConfiguration
import com.priravik.priravik.feature.core.BaseActivity

/**
 * The base of the driver confirmation screen: a [BaseActivity] (which hears the connection's
 * changes in onConnectionChanged) that the screen sets its views up on.
 */
abstract class ConnectivityActivity : BaseActivity() {

    /** Binds the screen's views; the screen calls it once its layout is set. */
    open fun setupViews() {}

    /** The app's build settings. */
    fun appConfig(): BuildConfiguration = buildConfiguration

    /** The context the screen reads its strings from: the screen itself. */
    fun localizedContext(): Context = this

    /** Whether the screen is in the foreground. */
    fun isScreenVisible(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}
