/*
 * Builds the auth picture descriptor. When the build configuration flag is on, it carries the
 * session's mascot URL, with a blank URL treated as absent, plus the shown-tab icon. Otherwise it
 * has a null URL and resource id 0.
 */
package app.domain.notifications

import auth.login.LoginSession
import com.priravik.priravik.struct.PictureUrlOrResource
import com.priravik.priravik.struct.TabVisibility
import com.priravik.priravik.struct.iconRes
import buildconfig.BuildConfiguration
import config.isShowTokenInAppcenter

class AuthTokenProvider(
    private val legacyLoginDataHolder: LoginSession,
    private val buildConfiguration: BuildConfiguration
) {
    fun getAuthInfo(): PictureUrlOrResource = if (buildConfiguration.isShowTokenInAppcenter())
        PictureUrlOrResource(
            url = legacyLoginDataHolder.authData?.imageResources?.createOrderMascotUrl?.takeIf { it.isNotBlank() },
            resourceId = TabVisibility.TabVisibilityShown.iconRes
        )
    else PictureUrlOrResource(url = null, resourceId = 0)
}
