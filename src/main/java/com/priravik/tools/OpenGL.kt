package com.priravik.tools

import android.app.ActivityManager
import android.content.Context

/** The graphics capabilities the device reports. */
object OpenGL {
    /** The OpenGL ES version the device supports, such as "3.2"; empty when the system does not say. */
    @JvmStatic
    fun getOpenGlVersion(context: Context): String = runCatching {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).deviceConfigurationInfo.glEsVersion
    }.getOrNull().orEmpty()
}
