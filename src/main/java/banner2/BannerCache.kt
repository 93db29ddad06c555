package banner2

import banner.BannerContentResponseDto
import banner.BannerResponseDto

interface BannerCache {

    // Обновление всего кэша
    fun updateBanners(newBanners: List<BannerResponseDto>)

    // Увеличивает счетчик просмотров и возвращает новое значение
    fun recordView(bannerId: Long): Int

    // Возвращает количество кликов по баннеру
    fun getClickCount(bannerId: Long): Int

    /**
     * Increments the click count. Unlike recordView, it returns nothing.
     */
    fun recordClick(bannerId: Long)

    /**
     * Looks up banner content by its action and returns null when no banner has that action.
     */
    fun get(action: String): BannerContentResponseDto?

    /**
     * Возвращает action баннера по его ID или пустую строку.
     */
    fun getBannerName(bannerId: Long): String
}
