/*
 * Reports to the profile's analytics that the "email" dialog was dismissed.
 */
package com.priravik.priravik.feature.profile

internal suspend fun emailDialogCoroutine(profile: ProfileFragment) {
    profile.profileAnalytics.onDialogDismiss("email")
}
