package com.priravik.feature.widget

import android.view.View

/** Draws the eye to a view: it grows a little and settles back. */
fun pulse(view: View) {
    view.animate().cancel()
    view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150L).withEndAction {
        view.animate().scaleX(1f).scaleY(1f).setDuration(150L).start()
    }.start()
}
