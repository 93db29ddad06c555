package app.settings

/**
 * Настройки подсказки адреса
 */
data class BelroMex(
    val permissibleRadius: Int,
    val timeWindow: Int,
    val distanceWindow: Int,
)
