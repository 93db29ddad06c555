package app.favorites

/**
 * Listener for favorite item actions
 */
interface FavoriteActionListener {
    fun onFavoriteToggled(favoriteId: Long, favoriteType: Int)

    /**
     * Removal passes only the id, while toggling also passes the favorite type.
     */
    fun onFavoriteRemoved(favoriteId: Long)
}
