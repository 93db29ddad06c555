/*
 * Calls onPanelTap with the binding's panel only when profile.N() returns true.
 */
package com.priravik.priravik.feature.profile

internal suspend fun initialBindingCoroutine(profile: ProfileFragment) {
    if (profile.N()) profile.onPanelTap(profile.binding.panel)
}
