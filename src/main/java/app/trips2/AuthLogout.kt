package app.trips2

/**
 * By default long-term auth data is cleared too; pass false to keep it.
 */
interface AuthLogout {
    /**
     * Logs the user out.
     *
     * @param clearLongTermAuthData whether long-term auth data is cleared as well
     */
    suspend fun logout(clearLongTermAuthData: Boolean = true)
}
