package com.priravik.tools

import android.graphics.drawable.Drawable
import android.view.View

/** View helpers the adapters call as static members. */
object ViewExtension {
    /** Sets the visibility only when it changes. */
    @JvmStatic
    fun setVisibility(view: View, visibility: Int) {
        if (view.visibility != visibility) view.visibility = visibility
    }

    /** Sets the view's background drawable. */
    @JvmStatic
    fun setBackground(view: View, drawable: Drawable?) {
        view.background = drawable
    }
}
