package app.analytics

/**
 * Трекер для экрана подтверждения CPF.
 * Отвечает за отправку аналитических событий, связанных с этим экраном.
 */
interface CpfConfirmTracker {

    /**
     * Экран подтверждения CPF открыт
     *
     * @param skipVisible `true`, если кнопка пропуска видна;
     * в ином случае false.
     */
    fun onSkipVisibilityShown(skipVisible: Boolean)

    /**
     * Поля CPF и/или даты рождения пусты
     *
     * @param cpfValue Текущее значение поля CPF (может быть null или пустым)
     * @param birthdayValue Текущее значение поля даты рождения (может быть null или пустым)
     */
    fun onFieldsEmpty(cpfValue: String?, birthdayValue: String?)

    /**
     * A tap on the CPF number. Like the other tap callbacks it takes no arguments.
     * CpfConfirmTrackerImpl reports it as cConfirmCPFNumber with no parameters.
     */
    fun onNumberClicked()

    /**
     * Нажатие на кнопку пропуска
     */
    fun onSkipClicked()

    /**
     * Нажатие на кнопку "Назад"
     */
    fun onBackClicked()

    /**
     * Нажатие на кнопку даты рождения
     */
    fun onBirthdayClicked()

    /**
     * Нажатие на кнопку подтверждения
     */
    fun onConfirmClicked()

    /**
     * Данные успешно подтверждены
     */
    fun onSucceeded()

    /**
     * Подтверждение данных завершилось с ошибкой
     */
    fun onFailed()
}
