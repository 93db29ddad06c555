/*
 * Carries two integer levels, one named for battery and one for volume.
 */
package app.login4

data class AlertLevels(
        val lowBatteryLevel: Int,
        val lowVolumeLevel: Int)
