package com.priravik.priravik.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.core.app.ActivityCompat
import com.priravik.tools.extension.isPermissionGranted

/**
 * hasLocationPermission is true when either coarse or fine location is granted.
 */
private val locationPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

fun Context.hasLocationPermission() = locationPermissions.any { isPermissionGranted(it) }

/**
 * True only for a non-null activity for which the platform shows no rationale. A null activity or
 * any thrown error gives false.
 */
fun Activity?.isPermissionPermanentlyDenied(permission: String): Boolean {
    return try {
        this != null && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
    } catch (e: Throwable) {
        false
    }
}
