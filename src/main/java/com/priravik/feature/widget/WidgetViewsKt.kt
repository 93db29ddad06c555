package com.priravik.feature.widget

import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import app.applinks.AppUtils
import colors.ChatColors
import com.priravik.feature.analytics.appsflyer.AppsFlyerInitializer
import dagger.hilt.android.EntryPointAccessors
import drawables.IconResources

fun LogoImageVIew.applyPriravikTint(isPriravikApp: Boolean) {
    // Errors while tinting are swallowed; when isPriravikApp is false, an existing filter is left as
    // is.
    runCatching {
        if (isPriravikApp) {
            val tintColor = ContextCompat.getColor(context, ChatColors.logoTint)
            setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tintColor, BlendModeCompat.SRC_IN)
            )
        }
    }
}

fun ImageView.applyLocationIcon() {
    val view = this
    val context = view.context.applicationContext
    // The new design shows a separate icon while location access or the location service is unavailable
    val iconResources = if (EntryPointAccessors.fromApplication(context, AppsFlyerInitializer.AppsFlyerStartupEntryPoint::class.java).remoteConfig.getInt("NEW_DESIGN_MY_LOCATION_BUTTON", 0) == 1) {
        if (!AppUtils.hasFineLocationPermission(context) || !AppUtils.isLocationEnabled(context, null)) {
            IconResources.myLocationDisabled
        } else {
            IconResources.myLocation
        }
    } else {
        IconResources.myLocation
    }
    view.setImageDrawable(ContextCompat.getDrawable(context, iconResources))
}
