package com.priravik.feature.widget

import android.widget.ImageView

/** Shows the logo [style] (a drawable, see branding.logoStyle) in the view. */
fun ImageView.applyLogoStyle(style: Int) {
    setImageResource(style)
}
