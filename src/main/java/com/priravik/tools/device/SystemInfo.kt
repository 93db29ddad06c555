/*
 * Captures a snapshot of the running device's OS release, release name, API level, build ID and
 * primary system locale in an immutable value, built by the static create factory.
 */
package com.priravik.tools.device

import android.content.res.Resources
import android.os.Build
import java.util.Locale

data class SystemInfo(
    val version: String,
    val name: String,
    val locale: Locale? = null,
    val apiLevel: Int,
    val buildId: String
) {
    companion object {

        @JvmStatic
        fun create(): SystemInfo {
            return SystemInfo(
                version = Build.VERSION.RELEASE!!,
                name = getSystemName(),
                locale = getSystemLocale(),
                apiLevel = Build.VERSION.SDK_INT,
                buildId = Build.ID
            )
        }

        private fun getSystemLocale(): Locale? {
            // Reads the first entry of the system-wide locale list, not the app's own
            // configuration.
            return Resources.getSystem().configuration.locales[0]
        }

        private fun getSystemName(): String {
            // API levels below P (28), such as 26, yield "Oreo"; P and above, such as 30, yield
            // "Pie".
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                "Oreo"
            } else {
                "Pie"
            }
        }
    }
}
