package app.applinks

import android.os.Build

/** The device makers whose camera apps take their own front-camera extras. */
object DeviceBrandDetector {
    enum class Brand { HUAWEI, HONOR, OTHER }

    fun detect(): Brand = when {
        Build.MANUFACTURER.equals("huawei", ignoreCase = true) -> Brand.HUAWEI
        Build.MANUFACTURER.equals("honor", ignoreCase = true) -> Brand.HONOR
        else -> Brand.OTHER
    }
}
