package app.hostmanager

/**
 * Интерфейс для управления хостами
 */
interface HostsManager {

    /**
     * Возвращает актуальный хост (url), с которым работает пользователь
     */
    suspend fun getActualHost(action: String = ""): String?

    /**
     * Задает опции для выбора наилучшего хоста
     * @param data - опции для выбора хоста
     */
    fun setOptions(data: HostsOptions?)

    /**
     * Возвращает информацию о том, включено ли использование хоста
     */
    fun isEnabled(): Boolean

    /**
     * Очищает кэш
     */
    suspend fun clearCache()

    /**
     * Возвращает доступные хосты
     */
    suspend fun getHosts(): List<String>

    /**
     * Обновляет список доступных хостов
     */
    suspend fun updateHosts(hosts: Set<String>)

    /**
     * Проверяет хост на доступность
     */
    suspend fun isHostAvailable(host: String): Boolean

    /**
     * Проверяет доступность хоста
     */
    suspend fun isHostReachable(host: String): Boolean
}
