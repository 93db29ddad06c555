/*
 * Lets a view be shown or hidden, with or without animation.
 */
package com.priravik.priravik.feature.main

interface VisibilityView {
    fun setVisibilityAnimated(visible: Boolean, animate: Boolean)
}
