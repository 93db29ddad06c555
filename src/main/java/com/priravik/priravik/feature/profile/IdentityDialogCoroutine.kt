/*
 * Reports to the profile's analytics that the "identityCard" dialog was dismissed.
 */
package com.priravik.priravik.feature.profile

internal suspend fun identityDialogCoroutine(profile: ProfileFragment) {
    profile.profileAnalytics.onDialogDismiss("identityCard")
}
