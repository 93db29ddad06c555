package app.analytics

/**
 * Трекер для экрана отмены заказа.
 * Отвечает за отправку аналитических событий, связанных с действиями
 * пользователя на экране подтверждения отмены заказа.
 */
interface OrderCancelTracker {

    /**
     * Отследить нажатие на кнопку на экране отмены заказа
     *
     * @param buttonName Название кнопки
     * @param tripId Идентификатор поездки (опционально)
     */
    fun trackButtonClick(buttonName: String, tripId: Long?)

    /**
     * Отследить открытие экрана отмены заказа
     *
     * @param screenName Название экрана
     * @param tripId Идентификатор поездки (опционально)
     */
    fun trackScreenOpened(screenName: String, tripId: Long?)
}
