/*
 * Builds the three permission steps the app asks for at start: notifications, location and phone
 * state. Each method returns a new runtime-dialog step that pairs the Android permission with its
 * page's icon and the texts for the first ask, a retry after denial and the blocked state.
 */
package com.priravik.priravik.feature.permission

import android.Manifest
import com.priravik.priravik.R

/**
 * The permission steps the start asks for: notifications, location and phone state.
 */
class PermissionManager {

    /**
     * Asks for POST_NOTIFICATIONS with the notification page's icon and texts.
     */
    fun notificationPermission(): Permission = Permission.RuntimePermission(
        Manifest.permission.POST_NOTIFICATIONS,
        PermissionUi(
            R.drawable.permission_notifications,
            R.string.permission_notifications_title,
            R.string.permission_notifications_initial,
            R.string.permission_notifications_retry,
            R.string.permission_notifications_blocked,
        ),
    )

    /**
     * Asks only for ACCESS_FINE_LOCATION, with the location page's icon and texts.
     */
    fun locationPermission(): Permission = Permission.RuntimePermission(
        Manifest.permission.ACCESS_FINE_LOCATION,
        PermissionUi(
            R.drawable.permission_location,
            R.string.permission_location_title,
            R.string.permission_location_initial,
            R.string.permission_location_retry,
            R.string.permission_location_blocked,
        ),
    )

    /**
     * Asks for READ_PHONE_STATE with the phone-state page's icon and texts.
     */
    fun phoneStatePermission(): Permission = Permission.RuntimePermission(
        Manifest.permission.READ_PHONE_STATE,
        PermissionUi(
            R.drawable.permission_phone_state,
            R.string.permission_phone_state_title,
            R.string.permission_phone_state_initial,
            R.string.permission_phone_state_retry,
            R.string.permission_phone_state_blocked,
        ),
    )
}
