package com.priravik.tools

import android.os.Build

/** Whether the device runs Xiaomi's MIUI or Huawei's EMUI shell (their status bars need the light flag set by hand). */
object MiUiHelper {
    fun isMiUi(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    fun isEmUi(): Boolean = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
}
