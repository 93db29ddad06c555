package com.priravik.priravik.feature.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcelable
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import kotlinx.parcelize.Parcelize

/**
 * One step of the permission wizard: the Android permission it asks for (id) and what its page
 * shows. Steps travel to the wizard as intent extras.
 */
sealed class Permission : Parcelable {

    abstract fun id(): String

    abstract fun ui(): PermissionUi

    /** Whether the wizard hides its "next" (skip) button on this step. */
    open fun hidesNext(): Boolean = false

    fun isGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, id()) == PackageManager.PERMISSION_GRANTED

    fun shouldShowRationale(activity: Activity): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, id())

    /** Whether the permission is granted once the user is back from its settings. */
    suspend fun awaitGranted(context: Context): Boolean = isGranted(context)

    /** Asked with the system's runtime dialog. */
    @Parcelize
    data class RuntimePermission(private val permission: String, private val page: PermissionUi) : Permission() {
        override fun id(): String = permission
        override fun ui(): PermissionUi = page
    }

    /** Granted on its own settings screen (no runtime dialog), opened by [settingsIntent]. */
    @Parcelize
    data class SettingsPermission(
        private val permission: String,
        private val settingsAction: String,
        private val page: PermissionUi,
    ) : Permission() {
        override fun id(): String = permission
        override fun ui(): PermissionUi = page
        fun settingsIntent(context: Context): Intent =
            Intent(settingsAction, Uri.parse("package:${context.packageName}"))
    }
}

/**
 * A wizard page: its picture and title, and the description shown first, after a denial and once
 * the permission is blocked (only settings can grant it).
 */
@Parcelize
data class PermissionUi(
    private val iconRes: Int,
    private val titleRes: Int,
    private val initialRes: Int,
    private val retryRes: Int,
    private val blockedRes: Int,
) : Parcelable {
    fun icon(): Int = iconRes
    fun title(): Int = titleRes
    fun initial(): Int = initialRes
    fun retry(): Int = retryRes
    fun blocked(): Int = blockedRes
}
