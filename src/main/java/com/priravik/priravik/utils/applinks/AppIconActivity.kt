/*
 * Applies an app icon requested by the launching link, reports the change to analytics and closes
 * at once. A "code" query parameter selects a specific available icon; without it, applyIcon and
 * changeAppIcon are called with no icon argument.
 */
package com.priravik.priravik.utils.applinks

import android.os.Bundle
import com.priravik.priravik.feature.preferences.AppIconManager
import app.analytics.AppAppearanceView
import javax.inject.Inject

class AppIconActivity : AppIconActivityBase() {

    @Inject
    lateinit var appIconManager: AppIconManager

    @Inject
    lateinit var decorAnalytics: AppAppearanceView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.data?.let { data ->
            if (data.queryParameterNames.contains("code")) {
                val activeIconKey = data.getQueryParameter("code")
                // Keys are matched ignoring case, so code=Dark picks an icon keyed "dark"; an
                // unknown code means nothing is applied or reported.
                val hasAppIcon = appIconManager.getAvailableIcons().find { it.key.equals(activeIconKey, ignoreCase = true) }

                hasAppIcon?.let {
                    appIconManager.applyIcon(this, it)
                    decorAnalytics.changeAppIcon(it)
                }
            } else {
                appIconManager.applyIcon(this)
                decorAnalytics.changeAppIcon()
            }
        }

        finish()
    }
}
