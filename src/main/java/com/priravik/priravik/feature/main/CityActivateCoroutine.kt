/*
 * Turns on automatic city changing in the main view.
 */
package com.priravik.priravik.feature.main

private fun cityActivateCoroutine(view: MainView) {
    view.setAutoChangeCity(positive = true)
}
