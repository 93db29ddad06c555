package restart

/**
 * Whether the app may relaunch itself when the system restores its process from saved state
 * (AppRestartInitializer).
 */
fun interface AppRestartConfig {
    fun isRestartDisabled(): Boolean
}
