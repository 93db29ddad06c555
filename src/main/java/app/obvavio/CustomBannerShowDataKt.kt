/*
 * Accepts a banner whose platform is null, blank, or android in any letter case.
 */
package app.obvavio

public fun CustomBannerShowData.isBlankOrAndroid(): Boolean =
    platform.isNullOrBlank() || "android".equals(platform, ignoreCase = true)
