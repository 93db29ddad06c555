package banner2

import banner.BannerListResponseDto

/**
 * Every call suspends, so it must be made from a coroutine. Each record call takes both the banner
 * ID and its action.
 */
interface BannerTracker {

    /**
     * Загружает информацию по списку баннеров.
     */
    suspend fun fetchBannerResult(actions: List<String>): BannerListResponseDto?

    /**
     * Асинхронно записывает факт просмотра баннера.
     */
    suspend fun recordViewAsync(bannerId: Long, action: String)

    /**
     * Асинхронно записывает факт клика на баннер.
     */
    suspend fun recordClickAsync(bannerId: Long, action: String)

    /**
     * Асинхронно записывает факт закрытия/игнорирования баннера.
     */
    suspend fun recordDismissAsync(bannerId: Long, action: String)

}
