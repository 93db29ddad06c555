/*
 * Extensions that check runtime permission state on a nullable Activity or Context and send single
 * or batched permission requests through the AndroidX compat helpers.
 */
package com.priravik.tools.extension

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * True when the system would show no rationale, which also holds before the first request; a null
 * activity gives false.
 */
fun Activity?.enabledDontAskAgainPermission(permission: String) =
    this != null && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)

/**
 * An exception thrown by the check is reported as denied (true), while a null context gives false.
 */
fun Context?.isPermissionDenied(permission: String) = runCatching {
    this != null && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED
}.getOrDefault(true)

/**
 * A null context or an exception both report not granted.
 */
fun Context?.isPermissionGranted(permission: String) = runCatching {
    this != null && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}.getOrDefault(false)

fun Activity.requestPermission(permission: String, requestCode: Int) =
    requestPermissions(listOf(permission), requestCode)

fun Activity.requestPermissions(permissions: List<String>, requestCode: Int) {
    ActivityCompat.requestPermissions(
        this,
        permissions.toTypedArray(),
        requestCode
    )
}
