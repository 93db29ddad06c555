package app.analytics

import braritix.RideRef

/**
 * Трекер для экрана точки встречи.
 * Отвечает за отправку аналитических событий, связанных с точкой встречи.
 */
interface BrariTixTracker {

    /**
     * Отследить открытие экрана BrariTix
     *
     * @param screen Название экрана
     * @param method Способ открытия
     */
    fun onScreenOpened(screen: String, method: String)

    /**
     * Отследить нажатие на кнопку "Я"
     */
    fun onMeTapped()

    /**
     * Отследить показ информации
     */
    fun onInfoTapped()

    /**
     * Отследить нажатие на кнопку телефонной книги
     */
    fun onPhoneDirectoryTapped()

    /**
     * Отследить использование телефонной книги
     */
    fun onPhoneDirectoryBrowsed()

    /**
     * Отследить готовность точки встречи
     *
     * @param screen Название экрана
     */
    fun onPointReady(screen: String)

    /**
     * Отследить готовность предложенной точки встречи
     *
     * @param screen Название экрана
     */
    fun onSuggestedPointReady(screen: String)

    /**
     * Отследить ввод текста в поле точки встречи
     *
     * @param text Текст ввода
     */
    fun onPointTextEntered(text: String)

    /**
     * Отследить ввод телефона
     *
     * @param text Телефон
     */
    fun onPhoneEntered(text: String)

    /**
     * Отследить ввод имени
     *
     * @param text Имя
     */
    fun onNameEntered(text: String)

    /**
     * Установить источник RideRef
     *
     * @param source Источник RideRef
     */
    fun setSource(source: RideRef?)

    /**
     * Установить, относятся ли данные к отправителю (иначе к получателю)
     *
     * @param isSender
     */
    fun setSender(isSender: Boolean)

    /**
     * Установить, включён ли трекинг
     *
     * @param track
     */
    fun setTrackingEnabled(track: Boolean)
}
