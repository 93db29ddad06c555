/*
 * Hands off entirely to the view's openCitiesActivity call, with no other action.
 */
package com.priravik.priravik.feature.main

private fun cityDeactivateCoroutine(view: MainView) {
    view.openCitiesActivity()
}
