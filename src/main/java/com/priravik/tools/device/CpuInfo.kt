package com.priravik.tools.device

import android.os.Build
import java.io.File

/**
 * The processor: its hardware and model lines from /proc/cpuinfo (null when the file has none)
 * and the first ABI the device supports.
 */
data class CpuInfo(
    val hardware: String?,
    val model: String?,
    val abi: String
) {
    companion object {
        @JvmStatic
        fun create(): CpuInfo {
            val lines = runCatching { File("/proc/cpuinfo").readLines() }.getOrDefault(emptyList())
            fun field(vararg names: String) = lines.firstNotNullOfOrNull { line ->
                val key = line.substringBefore(':').trim()
                if (names.any { it == key }) line.substringAfter(':').trim().ifEmpty { null } else null
            }
            return CpuInfo(field("Hardware"), field("model name", "Processor"), Build.SUPPORTED_ABIS.firstOrNull().orEmpty())
        }
    }
}
