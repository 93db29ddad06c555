/*
 * Splash screen view contract adding nothing to the base view.
 */
package com.priravik.priravik.feature.splash

import com.priravik.priravik.feature.core.BaseView

interface SplashView : BaseView
