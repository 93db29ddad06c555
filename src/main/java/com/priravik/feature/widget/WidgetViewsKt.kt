package com.priravik.feature.widget

import android.widget.ImageView
import app.services.AppComponent
import colors.ChatColors
import drawables.IconResources
import f0.b_2
import location.LocationUtils

fun LogoImageVIew.applyPriravikTint(isPriravikApp: Boolean) {
    // Errors while tinting are swallowed; when isPriravikApp is false, an existing filter is left as
    // is.
    runCatching {
        if (isPriravikApp) {
            val tintColor = c0.a_2.d(context, ChatColors.logoTint)
            setColorFilter(
                f0.a_2.a(tintColor, b_2.SRC_IN)
            )
        }
    }
}

fun applyLocationIcon(view: ImageView) {
    val context = view.context.applicationContext
    // The new design shows a separate icon while location access or the location service is unavailable
    val iconResources = if (AppComponent.from(context).api.getInt("NEW_DESIGN_MY_LOCATION_BUTTON", 0) == 1) {
        if (!LocationUtils.hasFineLocationPermission(context) || !LocationUtils.isLocationEnabled(context, null)) {
            IconResources.myLocationDisabled
        } else {
            IconResources.myLocation
        }
    } else {
        IconResources.myLocation
    }
    view.setImageDrawable(c0.a_2.f(context, iconResources))
}
