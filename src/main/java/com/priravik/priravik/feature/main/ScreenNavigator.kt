/*
 * Declares navigation to a screen named by a string.
 */
package com.priravik.priravik.feature.main

interface ScreenNavigator {

    fun navigateToScreen(screen: String)
}
